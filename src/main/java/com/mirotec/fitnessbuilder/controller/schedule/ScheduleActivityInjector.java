/*
 * Static setters that write a PreferenceStore into a ScheduleActivity's taskRunner field and a
 * WorkoutActionHandler into its presenter2 field.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import app.data.PreferenceStore;
import app.network.WorkoutActionHandler;

public abstract class ScheduleActivityInjector {

	public static void setTaskRunner(ScheduleActivity target, PreferenceStore value) {
		target.taskRunner = value;
	}

	public static void setPresenter2(ScheduleActivity target, WorkoutActionHandler value) {
		target.presenter2 = value;
	}
}
