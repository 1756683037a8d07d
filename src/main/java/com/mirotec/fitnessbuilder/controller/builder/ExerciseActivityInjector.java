/*
 * Sets the workoutSaver field of a BuilderExerciseActivity to the given DataSyncManager, replacing
 * whatever it held.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import app.data.DataSyncManager;

public abstract class ExerciseActivityInjector {

  public static void injectSaver(BuilderExerciseActivity activity, DataSyncManager saver) {
    activity.workoutSaver = saver;
  }

}
