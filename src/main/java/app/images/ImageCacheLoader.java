/*
 * Counts, on a background thread, how many of the items the content resolver returns SyncUtils
 * counts for the logged-in user, and turns that count and the list size into a percentage.
 */
package app.images;

import android.content.ContentResolver;
import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.mirotec.fitnessbuilder.App;

import java.util.List;

import javax.inject.Inject;

import app.helpers.SyncUtils;
import app.session.AppPreferences;

/**
 * Loads the percentage of workout and note images that are already in the local image cache.
 */
public class ImageCacheLoader extends AsyncTaskLoader<Integer> {

    @Inject
    AppPreferences preferences;
    @Inject
    ContentResolver resolver;

    public ImageCacheLoader(Context context) {
        super(context);
        // Must run before any load, because loadInBackground reads both injected fields.
        App.getAppComponent(context).inject(this);
    }

    @Override
    protected void onStartLoading() {
        // Each start triggers a fresh load, because no earlier result is kept here.
        forceLoad();
    }

    @Override
    public Integer loadInBackground() {
        List items = SyncUtils.loadAllItems(resolver);
        int cached = SyncUtils.countUploadable(items, preferences.getLoggedInUser());
        return SyncUtils.progressPercent(cached, items.size());
    }
}
