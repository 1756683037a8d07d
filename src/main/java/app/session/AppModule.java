/*
 * Builds the app-wide helper objects around one App instance, each from a small method that the
 * matching factory class calls by name. Most methods construct a new object on every call and keep
 * nothing, so sharing one instance is left to whoever calls them. Some methods take other provided
 * objects as arguments: DataSyncManager needs the ContentResolver and an EventBus, and
 * PictureLoader needs ProfileImageUrls, ImageUrlCache and an EventBus, so those have to be built
 * first.
 */
package app.session;

import org.greenrobot.eventbus.EventBus;

import android.content.ContentResolver;

import com.danikula.videocache.HttpProxyCacheServer;
import com.mirotec.fitnessbuilder.App;

import java.io.File;

import app.annotation.SyncManager;
import app.helpers.AlarmScheduler;
import app.helpers.CalendarSync;
import app.helpers.NotificationHelper;
import app.helpers.PictureLoader;
import app.helpers.ProfileImageUrls;
import app.helpers.RepTimerScheduler;
import app.helpers.RestTimerScheduler;
import app.helpers.ThemeColors;
import access.AccessChecker;
import app.data.DataSyncManager;
import app.data.PreferenceStore;

public class AppModule {
    private final App myApp;

    public AppModule(App app) {
        myApp = app;
    }

    /**
     * Method names here do not follow the types they return; each factory calls the module by
     * these names, so renaming a method means changing the factory that calls it.
     */
    AlarmScheduler provideDataSource() {
        return new AlarmScheduler(myApp);
    }

    SyncManager provideSyncManager() {
        return new SyncManager(myApp);
    }

    PreferenceStore provideBackupManager(EventBus config) {
        return new PreferenceStore(config);
    }

    App getApp() {
        return myApp;
    }

    AppPreferences provideSettings() {
        return new AppPreferences(myApp);
    }

    ThemeColors provideController(MeasurementPresenter presenter) {
        return new ThemeColors(myApp, presenter);
    }

    PictureLoader provideWorkoutRepository(ProfileImageUrls profileImageUrls, ImageUrlCache imageLoader, EventBus config) {
        // Passes the application context here, while the other constructors in this module receive
        // the App itself.
        return new PictureLoader(myApp.getApplicationContext(), profileImageUrls, imageLoader, config);
    }

    ImageUrlCache provideImageLoader() {
        return new ImageUrlCache(myApp);
    }

    CalendarSync provideDatabase() {
        return new CalendarSync(myApp);
    }

    ContentResolver provideContentResolver() {
        return myApp.getContentResolver();
    }

    DataSyncManager provideResolverBridge(ContentResolver contentResolver, EventBus config) {
        return new DataSyncManager(myApp, contentResolver, config);
    }

    /**
     * Each call builds a separate bus with no-subscriber logging turned off; events posted on one
     * bus reach only subscribers registered on that same bus.
     */
    EventBus provideConfig() {
        return EventBus.builder().logNoSubscriberMessages(false).build();
    }

    /**
     * Cached files go in a videos folder under the app's private files directory, and the library
     * keeps at most 4 of them; each call builds a new server over that same folder.
     */
    HttpProxyCacheServer provideMediaCache() {
        return new HttpProxyCacheServer.Builder(myApp)
                .cacheDirectory(new File(myApp.getFilesDir() + "/videos"))
                .maxCacheFilesCount(4)
                .build();
    }

    /**
     * NotificationHelper needs a ThemeColors, which in turn needs a MeasurementPresenter, so the
     * presenter has to exist before either of them.
     */
    NotificationHelper provideWorkoutStore(ThemeColors controller) {
        return new NotificationHelper(myApp, controller);
    }

    ProfileImageUrls provideWorkoutSession(AccessChecker accessChecker, MeasurementPresenter presenter) {
        return new ProfileImageUrls(accessChecker, presenter);
    }

    RepTimerScheduler provideReminderStore() {
        return new RepTimerScheduler(myApp);
    }

    RestTimerScheduler provideCalendarStore() {
        return new RestTimerScheduler(myApp);
    }

    /**
     * The presenter copies profile, gender and subscription values out of this AppPreferences when
     * it is constructed, so it reflects the stored state at the moment this method runs.
     */
    app.session.MeasurementPresenter provideMeasurementPresenter(AppPreferences pref) {
        return new MeasurementPresenter(pref);
    }
}
