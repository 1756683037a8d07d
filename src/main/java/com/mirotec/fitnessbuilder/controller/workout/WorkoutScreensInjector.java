/*
 * Static setters that write dependencies straight into package-private fields of the workout
 * fragments, one setter per field. It can reach those fields only because it shares their package.
 * Each setter just assigns, with no null check, so the field must be set before its fragment uses
 * it. The class is abstract and has only static members, so it is never instantiated.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import app.data.DataSyncManager;
import app.data.PreferenceStore;
import app.network.WorkoutActionHandler;
import app.session.AppPreferences;

/**
 * Field injection for the workout screens' package-private fields.
 */
public abstract class WorkoutScreensInjector {
    public static void setPrintPresenter(PrintWorkoutFragment target, WorkoutActionHandler value) {
        target.printPresenter = value;
    }

    public static void setScheduler(PrintWorkoutFragment target, PreferenceStore value) {
        target.scheduler = value;
    }

    public static void setSyncManager(WorkoutsBaseFragment target, DataSyncManager value) {
        target.syncManager = value;
    }

    public static void setShareManager(ShareWorkoutFragment target, WorkoutActionHandler value) {
        target.shareManager = value;
    }

    public static void setExecutor(ShareWorkoutFragment target, PreferenceStore value) {
        target.executor = value;
    }

    public static void setHelper(ShareWorkoutFragment target, AppPreferences value) {
        target.helper = value;
    }

    public static void setUnlockManager(SharedWorkoutsFragment target, WorkoutActionHandler value) {
        target.unlockManager = value;
    }

    public static void setTaskRunner(SharedWorkoutsFragment target, DataSyncManager value) {
        target.taskRunner = value;
    }

    /**
     * Same name as the WorkoutsBaseFragment setter; the target's type picks the overload, and here
     * the field receives an AppPreferences rather than a DataSyncManager.
     */
    public static void setSyncManager(SharedWorkoutsFragment target, AppPreferences value) {
        target.syncManager = value;
    }

    public static void setPreferenceStore(SharedWorkoutsFragment target, PreferenceStore value) {
        target.preferenceStore = value;
    }
}
