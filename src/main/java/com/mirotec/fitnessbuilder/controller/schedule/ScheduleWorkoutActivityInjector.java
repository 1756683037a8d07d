/*
 * Static setters that write an AlarmScheduler into a ScheduleWorkoutActivity's dataStore field and
 * a DataSyncManager into its scheduler field.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import app.data.DataSyncManager;
import app.helpers.AlarmScheduler;

public abstract class ScheduleWorkoutActivityInjector {

	public static void setDataStore(ScheduleWorkoutActivity target, AlarmScheduler value) {
		target.dataStore = value;
	}

	public static void setScheduler(ScheduleWorkoutActivity target, DataSyncManager value) {
		target.scheduler = value;
	}
}
