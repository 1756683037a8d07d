/*
 * Maps each reminder offset to its label string resource. The when has no else branch, so adding a
 * new offset stops this from compiling until it is mapped.
 */
package app.resources

import com.mirotec.fitnessbuilder.R

import app.model.CalendarEvent.ReminderOffset as ReminderOption

fun ReminderOption.reminderOptionStringRes(): Int {
	return when (this) {
		ReminderOption.NONE -> R.string.none
		ReminderOption.EVENT_TIME -> R.string.event_time
		ReminderOption.MINUTES_5_BEFORE -> R.string.minutes_5_before
		ReminderOption.MINUTES_15_BEFORE -> R.string.minutes_15_before
		ReminderOption.MINUTES_30_BEFORE -> R.string.minutes_30_before
		ReminderOption.HOUR_1_BEFORE -> R.string.hour_before
		// The two-hour and two-day options use the generic n_ resources rather than dedicated
		// ones.
		ReminderOption.HOURS_2_BEFORE -> R.string.n_hours_before
		ReminderOption.DAY_1_BEFORE -> R.string.day_before
		ReminderOption.DAYS_2_BEFORE -> R.string.n_days_before
		ReminderOption.WEEK_1_BEFORE -> R.string.week_before
	}
}
