/*
 * Assigns a DataSyncManager into the store field of a MyExerciseActivity.
 */
package com.mirotec.fitnessbuilder.controller.exercise.my;

import app.data.DataSyncManager;

public abstract class MyExerciseActivityInjector {
    public static void injectTaskRunner(MyExerciseActivity activity, DataSyncManager taskRunner) {
        activity.store = taskRunner;
    }
}
