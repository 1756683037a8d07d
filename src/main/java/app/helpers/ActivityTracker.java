/*
 * Tracks activity lifecycle events through one instance per Application. That instance holds a
 * weak reference to the latest created, started or resumed activity, and a count of started
 * activities. When the count rises from 0, each listener gets startBackgroundSync, and when it
 * falls back to 0, each gets onAppStopped. For example, A starts (count 1, sync starts), B starts
 * (2), A stops (1), and B stops (0, so onAppStopped fires).
 */
package app.helpers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Follows the activities of the app: which one is current, and whether any is started. Listeners
 * hear when the app comes to the foreground (first activity started) and when it leaves it (last
 * activity stopped). init registers it with the application at start.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void startBackgroundSync();

        void onAppStopped();
    }

    private static ActivityTracker instance;

    private final Application application;
    private final List<Listener> listeners = new ArrayList<>();
    /**
     * The reference is weak, so the tracker does not keep a finished activity in memory.
     */
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private int startedCount;

    private ActivityTracker(Application application) {
        this.application = application;
    }

    public static synchronized ActivityTracker init(Application application) {
        // A different Application gets a fresh tracker, registered with that application.
        if (instance == null || instance.application != application) {
            instance = new ActivityTracker(application);
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public static ActivityTracker getInstance(Context context) {
        return init((Application) context.getApplicationContext());
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    public boolean isInBackground() {
        return startedCount == 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = new WeakReference<>(activity);
        if (startedCount++ == 0) {
            // Iterating over a copy lets a listener add or remove listeners from inside its
            // callback.
            for (Listener listener : new ArrayList<>(listeners)) {
                listener.startBackgroundSync();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count from going below zero when a stop arrives without a matching
        // start.
        if (startedCount > 0 && --startedCount == 0) {
            for (Listener listener : new ArrayList<>(listeners)) {
                listener.onAppStopped();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The reference is cleared only if the destroyed activity is still the current one, so a
        // newer activity is kept.
        if (currentActivity.get() == activity) {
            currentActivity = new WeakReference<>(null);
        }
    }
}
