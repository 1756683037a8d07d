/*
 * Static setters that place a DataSyncManager and a RestTimerScheduler into package-visible fields
 * of an ExerciseEndWorkoutFragment, so these must run before the fragment uses either field.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import app.data.DataSyncManager;

import app.helpers.RestTimerScheduler;

public abstract class ExerciseEndWorkoutInjector {
    public static void setSessionStore(
            final ExerciseEndWorkoutFragment instance,
            final DataSyncManager batchRunner) {
        instance.batchRunner = batchRunner;
    }

    public static void setPreferences(
            final ExerciseEndWorkoutFragment instance,
            final RestTimerScheduler workoutSession) {
        instance.workoutSession = workoutSession;
    }
}
