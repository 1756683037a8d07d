/*
 * Static setters that write the three injected fields of SyncFragment directly, one dependency
 * each, through package-level access.
 */
package com.mirotec.fitnessbuilder.controller.sync;

import app.network.WorkoutActionHandler;
import app.session.AppPreferences;

import app.data.PreferenceStore;

/**
 * Abstract and holding only static methods, so it is used without an instance.
 */
public abstract class SyncFragmentInjector {

    public static void setPreferenceStore(SyncFragment target, PreferenceStore preferenceStore) {
        target.preferenceStore = preferenceStore;
    }


    public static void setWorkoutActionHandler(SyncFragment target, WorkoutActionHandler workoutActionHandler) {
        target.workoutActionHandler = workoutActionHandler;
    }


    public static void setAppPreferences(SyncFragment target, AppPreferences appPreferences) {
        target.appPreferences = appPreferences;
    }

}
