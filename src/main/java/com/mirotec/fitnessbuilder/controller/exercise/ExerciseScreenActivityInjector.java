/*
 * Static setters that write a DataSyncManager and a RestTimerScheduler into package-visible fields
 * of an ExerciseScreenActivity; both must be called before the activity reads those fields.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import app.data.DataSyncManager;

import app.helpers.RestTimerScheduler;

public abstract class ExerciseScreenActivityInjector {
    public static void setScreenStore(
            final ExerciseScreenActivity instance,
            final DataSyncManager asyncRunner) {
        instance.asyncRunner = asyncRunner;
    }

    public static void setScreenPreferences(
            final ExerciseScreenActivity instance,
            final RestTimerScheduler timerController) {
        instance.timerController = timerController;
    }
}
