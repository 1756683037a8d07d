/*
 * Builds the display label for a schedule filter option.
 */
package app.resources

import com.mirotec.fitnessbuilder.R

import android.content.Context
import app.model.ItemSelection.ItemType as ScheduleFilterOption
import app.model.UserProfile as User

fun ScheduleFilterOption.filterLabel(context: Context, user: User): String {
	return when (this) {
		ScheduleFilterOption.WORKOUT -> context.getString(R.string.schedule_filter_workout)
		ScheduleFilterOption.WORKOUT_LOG -> context.getString(R.string.schedule_filter_log)
		// The label nests a second string, chosen by the user's access level through
		// clientsStringRes, into all_workouts_or_logs.
		ScheduleFilterOption.ALL_CLIENTS -> context.getString(R.string.all_workouts_or_logs, context.getString(user.clientsStringRes()))
	}
}
