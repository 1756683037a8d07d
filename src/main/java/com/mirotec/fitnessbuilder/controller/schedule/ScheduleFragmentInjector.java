/*
 * Static setters that fill four fields of a ScheduleFragment: syncNotifier gets an AlarmScheduler,
 * eventRepository a CalendarSync, syncHelper a DataSyncManager and planAccess an AccessChecker.
 * Each only assigns the field, with no null check, so a later call replaces the earlier value.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import access.AccessChecker;
import app.data.DataSyncManager;
import app.helpers.AlarmScheduler;
import app.helpers.CalendarSync;

public abstract class ScheduleFragmentInjector {

	public static void setSyncNotifier(ScheduleFragment target, AlarmScheduler value) {
		target.syncNotifier = value;
	}

	public static void setEventRepository(ScheduleFragment target, CalendarSync value) {
		target.eventRepository = value;
	}

	public static void setSyncHelper(ScheduleFragment target, DataSyncManager value) {
		target.syncHelper = value;
	}

	public static void setPlanAccess(ScheduleFragment target, AccessChecker value) {
		target.planAccess = value;
	}
}
