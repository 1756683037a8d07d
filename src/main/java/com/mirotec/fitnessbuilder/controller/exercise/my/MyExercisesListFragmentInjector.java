/*
 * Static setters that place a WorkoutActionHandler and a DataSyncManager into the matching
 * injected fields of a MyExercisesListFragment. Both onDelete and reloadExercises depend on these
 * fields being set.
 */
package com.mirotec.fitnessbuilder.controller.exercise.my;

import app.network.WorkoutActionHandler;

import app.data.DataSyncManager;

public abstract class MyExercisesListFragmentInjector {
    public static void injectExerciseManager(MyExercisesListFragment fragment, WorkoutActionHandler exerciseManager) {
        fragment.exerciseManager = exerciseManager;
    }

    public static void injectTaskRunner(MyExercisesListFragment fragment, DataSyncManager taskRunner) {
        fragment.taskRunner = taskRunner;
    }
}
