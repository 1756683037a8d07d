/*
 * Rebuilds the reminder alarms. scheduleAll cancels the pending ones, then reads upcoming calendar
 * events from the schedule query through the content resolver. It sets one exact wakeup alarm per
 * event at that event's reminder time. Each alarm holds a PendingIntent that starts the alert
 * service with the event's list index and data. Wall-clock reminder times become delays, and those
 * delays are added to elapsed realtime, the clock counted since boot.
 */
package app.helpers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;

import com.mirotec.fitnessbuilder.service.AlertScheduleEventService;

import java.util.List;

import app.db.tables.ScheduleEventQuery;
import app.db.tables.Tables;
import app.model.CalendarEvent;

import org.joda.time.LocalDateTime;

public class AlarmScheduler {

    private final AlarmManager alarmManager;
    private final Context context;

    public AlarmScheduler(Context context) {
        this.context = context;
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Every id shares request code 0, and FLAG_UPDATE_CURRENT makes a matching existing
     * PendingIntent take this intent's extras.
     */
    private PendingIntent buildPendingIntent(final int id, final CalendarEvent event) {
        return PendingIntent.getService(
                context,
                0,
                buildIntent(id, event),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private Intent buildIntent(final int id, final CalendarEvent event) {
        return AlertScheduleEventService.createIntent(context, id, event);
    }

    private void cancelAll() {
        for (int i = 0; i < 5; i++) {
            alarmManager.cancel(buildPendingIntent(i, null));
        }
    }

    private void scheduleAlert(final int id, final CalendarEvent event, final long ms) {
        long savedTime = SystemClock.elapsedRealtime() + ms;
        alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, savedTime, buildPendingIntent(id, event));
    }

    public void scheduleAll() {
        cancelAll();

        // One instant serves both as the start of the query and as the reference for every delay
        // below.
        LocalDateTime dt = new LocalDateTime();

        final ScheduleEventQuery scheduleEvents = Tables.SCHEDULE_EVENT_QUERY;
        try (final Cursor c = scheduleEvents.getUpcomingEvents(dt).query(context.getContentResolver())) {

            // After a null cursor the earlier cancel still stands, so no alarms remain.
            if (c == null) {
                return;
            }
            final List<CalendarEvent> allEvents = scheduleEvents.readAll(c);
            for (int i = 0; i < allEvents.size(); i++) {
                final CalendarEvent ev = allEvents.get(i);
                // delay from now until the event's reminder time
                final long elapsed = ev.startTime.toDate().getTime() - ev.reminderOffset.ms - dt.toDate().getTime();
                // Example: a start of 10:30 with an offset of 900000 ms, at a now of 10:00, gives
                // 1800000 − 900000 = 900000 ms. A reminder time already past gives a negative
                // delay.
                scheduleAlert(i, ev, elapsed);
            }
        }
    }
}
