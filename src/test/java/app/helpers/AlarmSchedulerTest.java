/*
 * Checks that AlarmScheduler sets one wakeup alarm per upcoming schedule event, at the event's
 * start minus its reminder offset, and that a second scheduleAll drops the alarm of a deleted
 * event. Events go into the real provider through insert operations. The alarms are then read from
 * Robolectric's shadow AlarmManager, and the alarm's intent is traced back to its event row.
 */
package app.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.SystemClock;

import com.mirotec.fitnessbuilder.db.DBProvider;
import com.mirotec.fitnessbuilder.service.AlertScheduleEventService;

import org.joda.time.LocalDateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.db.tables.Tables;
import app.model.CalendarEvent;

/** Schedule-event alert alarms set from the real provider's rows, as a saved event reschedules them. */
@RunWith(RobolectricTestRunner.class)
public class AlarmSchedulerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    /**
     * The shadow lets the test list the alarms that are set and read back the intents they would
     * fire.
     */
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

    /** Android creates the manifest's provider before the app starts; Robolectric only on first use. */
    @Before
    public void startProvider() {
        Robolectric.setupContentProvider(DBProvider.class);
    }

    /**
     * The given number is the event's server id, set through setUpdatedAt. The insert operation is
     * executed directly on the resolver.
     */
    private void save(long serverId, LocalDateTime start, CalendarEvent.ReminderOffset offset) {
        CalendarEvent event = new CalendarEvent.CalendarEventBuilder().setUpdatedAt(serverId)
                .setType(CalendarEvent.EventType.CLIENT).setLocation("Gym").setStartTime(start)
                .setReminderOffset(offset).build();
        Tables.SCHEDULE_EVENT_TABLE.getInsertOperation(event).execute(resolver);
    }

    @Test
    public void upcomingEventsGetAnAlarmAtTheirReminderTimeAndARescheduleDropsTheRest() {
        // The real clock, so trigger times are checked within 5 s.
        LocalDateTime now = LocalDateTime.now();
        // 30 min ahead with a 15 min reminder fires in 15 min, and 3 h ahead with 1 h fires in 2
        // h. The event an hour ago is past, so two alarms are expected.
        save(1, now.plusMinutes(30), CalendarEvent.ReminderOffset.MINUTES_15_BEFORE);
        save(2, now.plusHours(3), CalendarEvent.ReminderOffset.HOUR_1_BEFORE);
        save(3, now.minusHours(1), CalendarEvent.ReminderOffset.MINUTES_5_BEFORE);

        AlarmScheduler scheduler = new AlarmScheduler(app);
        scheduler.scheduleAll();

        List<ShadowAlarmManager.ScheduledAlarm> set = alarms.getScheduledAlarms();
        assertEquals(2, set.size());
        // The earliest alarm is the 15-minute one. As an elapsed-realtime alarm, its delay is its
        // trigger minus SystemClock.elapsedRealtime().
        ShadowAlarmManager.ScheduledAlarm first = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, first.getType());
        long delay = first.getTriggerAtMs() - SystemClock.elapsedRealtime();
        assertTrue(Math.abs(delay - TimeUnit.MINUTES.toMillis(15)) < 5000);
        // The alarm starts AlertScheduleEventService with the event's local id under
        // "schedule_event_id". Reading that id back through the query yields an event whose
        // createdAt holds the same number.
        Intent fired = shadowOf(first.operation).getSavedIntent();
        assertEquals(AlertScheduleEventService.class.getName(), fired.getComponent().getClassName());
        long id = fired.getLongExtra("schedule_event_id", 0);
        assertEquals(id, ((CalendarEvent) Tables.SCHEDULE_EVENT_QUERY.readFirst(
                Tables.SCHEDULE_EVENT_QUERY.getByEventId(id).query(resolver))).createdAt);

        // The first event gone, a reschedule leaves one alarm, for the other event.
        resolver.delete(Tables.SCHEDULE_EVENT_TABLE.getUri(), "_id = ?", new String[]{String.valueOf(id)});
        // Rescheduling replaces the set alarms: the deleted event's alarm is gone, and the one
        // left fires at 3 h minus 1 h = 2 h.
        scheduler.scheduleAll();
        assertEquals(1, alarms.getScheduledAlarms().size());
        long left = alarms.peekNextScheduledAlarm().getTriggerAtMs() - SystemClock.elapsedRealtime();
        assertTrue(Math.abs(left - TimeUnit.HOURS.toMillis(2)) < 5000);
    }
}
