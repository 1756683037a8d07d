/*
 * Static setters that fill three fields of a ScheduleCalendarProductActivity: syncController gets
 * an AlarmScheduler, calendarEventWriter gets a CalendarSync, and calendarRepository gets a
 * DataSyncManager. Each setter only assigns, so a second call replaces the earlier value.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import app.data.DataSyncManager;
import app.helpers.AlarmScheduler;
import app.helpers.CalendarSync;

public abstract class ScheduleCalendarProductActivityInjector {

	public static void setSyncController(ScheduleCalendarProductActivity target, AlarmScheduler value) {
		target.syncController = value;
	}

	public static void setCalendarEventWriter(ScheduleCalendarProductActivity target, CalendarSync value) {
		target.calendarEventWriter = value;
	}

	public static void setCalendarRepository(ScheduleCalendarProductActivity target, DataSyncManager value) {
		target.calendarRepository = value;
	}
}
