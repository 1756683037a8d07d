/*
 * Reads, off the main thread, the stored sets of one screen at the given position within a workout
 * by running the screens table's screen-order query and turning every row into a Group; each start
 * reruns the query.
 */
package loader;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.AsyncTaskLoader;

import java.util.List;

import app.db.tables.Tables;
import app.model.Group;

/**
 * Loads the template sets of one screen at one position of a workout: one Group per stored set.
 */
public class ScreenSetsLoader extends AsyncTaskLoader<List<Group>> {
    private final String workoutServerId;
    private final String screenServerId;
    private final int order;

    public ScreenSetsLoader(Context context, String workoutServerId, String screenServerId, int order) {
        super(context);
        this.workoutServerId = workoutServerId;
        this.screenServerId = screenServerId;
        this.order = order;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public List<Group> loadInBackground() {
        // readAll must consume the cursor inside the try block, since the cursor is closed as soon
        // as the return leaves it.
        try (Cursor cursor = Tables.WORKOUT_SCREENS_TABLE
                .buildQueryByScreenOrder(workoutServerId, screenServerId, order)
                .query(getContext().getContentResolver())) {
            return Tables.WORKOUT_SCREENS_TABLE.readAll(cursor);
        }
    }
}
