/*
 * Gives each NotificationType its timer-title string resource; with no else branch, the when must
 * list every enum constant to compile.
 */
package app.helpers

import com.mirotec.fitnessbuilder.R
import app.helpers.NotificationHelper.NotificationType

val NotificationType.titleResId: Int
    get() = when (this) {
        NotificationType.REST_TIMER -> R.string.timer_title_rest
        NotificationType.ALERT_SCHEDULE_EVENT -> R.string.timer_title_schedule
        NotificationType.SYNC_SERVICE -> R.string.timer_title_sync
        NotificationType.REP_TIMER -> R.string.timer_title_rep
    }
