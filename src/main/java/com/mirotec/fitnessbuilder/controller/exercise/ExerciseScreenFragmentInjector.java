/*
 * Static setters that put a DataSyncManager and a RepTimerScheduler into package-visible fields of
 * an ExerciseScreenFragment, to be called before the fragment uses them.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import app.data.DataSyncManager;

import app.helpers.RepTimerScheduler;

public abstract class ExerciseScreenFragmentInjector {
    public static void setFragmentStore(
            final ExerciseScreenFragment instance,
            final DataSyncManager batchRunner) {
        instance.batchRunner = batchRunner;
    }

    public static void setFragmentPreferences(
            final ExerciseScreenFragment instance,
            final RepTimerScheduler scheduler) {
        instance.scheduler = scheduler;
    }
}
