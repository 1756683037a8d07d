/*
 * Writes a CalendarSync into the calendarSync field of a given BaseScheduleForUserActivity through
 * one static setter.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import app.helpers.CalendarSync;

public abstract class BaseScheduleForUserActivityInjector {

	public static void setScheduleRepository(BaseScheduleForUserActivity target, CalendarSync value) {
		target.calendarSync = value;
	}
}
