/*
 * Schedules rep and rest timers through Robolectric's shadow AlarmManager, checks which alarms are
 * pending, and then runs each alarm's saved intent through the matching service. The service is
 * expected to post a notification and stop itself. JUnit builds a new instance for every test, so
 * each test gets its own application handle, alarm shadow and MainActivity intent from the field
 * initializers. The intent is passed to both scheduleTimer and cancelTimer. Timers set to fire 60
 * or 90 seconds out become alarms. A timer set 2 seconds out sets no alarm and only starts its
 * service once the main looper is advanced.
 */
package app.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.mirotec.fitnessbuilder.controller.MainActivity;
import com.mirotec.fitnessbuilder.service.RepTimerService;
import com.mirotec.fitnessbuilder.service.RestTimerService;

import org.joda.time.LocalDateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.model.Reminder;

/** The rep/rest timer schedulers of the real App's component and the services their alarms start. */
@RunWith(RobolectricTestRunner.class)
public class TimerSchedulerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Wrapping the real AlarmManager lets the tests read the pending alarms and their
     * PendingIntents instead of waiting for them to fire.
     */
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
    private final Intent screen = MainActivity.createIntent(app);

    /**
     * Builds a reminder whose alert is millis from the current time: 60000 puts it one minute
     * ahead. Two calls with the same title give separate objects whose alert times differ
     * slightly.
     */
    private Reminder reminderIn(String title, int millis) {
        return new Reminder.ReminderBuilder().setTitle(title).setAlertTime(LocalDateTime.now().plusMillis(millis)).build();
    }

    @Test
    public void restTimerAlarmStartsTheServiceWhichNotifiesAndStops() {
        RestTimerScheduler scheduler = new RestTimerScheduler(app);
        scheduler.scheduleTimer(60000, screen, true);

        // The shadow hands back the alarm without firing it; it must be a wakeup alarm on the
        // elapsed-realtime clock.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        // The PendingIntent's saved intent is kept in fired, so the service can still be run after
        // the alarm is cancelled.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(RestTimerService.class.getName(), fired.getComponent().getClassName());

        // Cancelling with the same screen intent must leave no alarm pending at all.
        scheduler.cancelTimer(screen);
        assertNull(alarms.peekNextScheduledAlarm());

        // The alarm's intent run through the real service, injected by the real App.
        ServiceController<RestTimerService> service = Robolectric.buildService(RestTimerService.class, fired).create();
        // Flags 0 and start id 1 stand for a single ordinary start, which is what the service sees
        // when the alarm fires once.
        service.startCommand(0, 1);
        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        // Exactly one notification is expected, and tapping it must open MainActivity.
        assertEquals(1, posted.size());
        assertEquals(MainActivity.class.getName(),
                shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void repTimerKeepsOneAlarmPerReminderAndCancelsEachAlone() {
        RepTimerScheduler scheduler = new RepTimerScheduler(app);
        // The second reminder has a different title, so it must add a second alarm rather than
        // replace the first.
        scheduler.scheduleTimer(reminderIn("Set 1", 60000), screen, false);
        scheduler.scheduleTimer(reminderIn("Set 2", 90000), screen, false);
        assertEquals(2, alarms.getScheduledAlarms().size());

        // A freshly built reminder with the same title still cancels the first alarm, so
        // cancellation does not depend on the original object.
        scheduler.cancelTimer(reminderIn("Set 1", 60000), screen);
        List<ShadowAlarmManager.ScheduledAlarm> left = alarms.getScheduledAlarms();
        assertEquals(1, left.size());
        Intent fired = shadowOf(left.get(0).operation).getSavedIntent();
        assertEquals(RepTimerService.class.getName(), fired.getComponent().getClassName());
        // The reminder title becomes the intent action. Because Android compares actions when
        // matching PendingIntents, this keeps one alarm per title.
        assertEquals("Set 2", fired.getAction());

        ServiceController<RepTimerService> service = Robolectric.buildService(RepTimerService.class, fired).create();
        service.startCommand(0, 1);
        // Only this test has posted notifications, because Robolectric resets the application
        // between tests, so the first one belongs to this service.
        assertNotNull(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0).contentIntent);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void timersDueWithinFiveSecondsRunOnTheHandlerUntilCancelled() {
        RepTimerScheduler rep = new RepTimerScheduler(app);
        // Two seconds out, no alarm is registered; idling the main looper for three seconds runs
        // the posted callback, and that callback starts RepTimerService.
        rep.scheduleTimer(reminderIn("Set 1", 2000), screen, false);
        assertNull(alarms.peekNextScheduledAlarm());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(RepTimerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        RestTimerScheduler rest = new RestTimerScheduler(app);
        rest.scheduleTimer(2000, screen, false);
        // Cancelling before the looper advances removes the pending callback, so idling past the
        // due time starts no service.
        rest.cancelTimer(screen);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(shadowOf(app).getNextStartedService());
    }
}
