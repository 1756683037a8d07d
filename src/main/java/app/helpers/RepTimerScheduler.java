/*
 * Schedules and cancels the start of RepTimerService for a Reminder. It uses the context, handler
 * and alarmManager inherited from AlertNotifier. Delays under 5 seconds go to the handler as
 * runnables tracked by reminder title, and longer delays go to an exact wake-up alarm. cancelTimer
 * clears both routes for a reminder.
 */
package app.helpers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.mirotec.fitnessbuilder.service.RepTimerService;

import java.util.HashMap;
import java.util.Map;

import app.model.Reminder;

public class RepTimerScheduler extends AlertNotifier
{
    /**
     * Keyed by reminder.title. A later short timer with the same title replaces the entry and
     * drops the earlier runnable from the handler, so cancelTimer reaches the one still pending.
     */
    private final Map pendingRunnables = new HashMap();

    public RepTimerScheduler(Context context)
    {
        super(context);
    }

    /**
     * The request code is always 0, so distinct reminders get separate alarms only if the intents
     * from RepTimerService.createIntent differ in a way PendingIntent matching compares;
     * FLAG_UPDATE_CURRENT overwrites the extras of a matching one.
     */
    private PendingIntent createPendingIntent(Reminder reminder, Intent _intent)
    {
        return PendingIntent.getService(
                context,
                0,
                createIntent(reminder, _intent),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private Intent createIntent(Reminder reminder, Intent _intent)
    {
        return RepTimerService.createIntent(context, reminder, _intent);
    }

    /**
     * Removes any runnable pending under the title and cancels the matching alarm, whichever route
     * the timer was scheduled on.
     */
    public void cancelTimer(Reminder reminder, Intent _intent)
    {
        Runnable pending = (Runnable) pendingRunnables.get(reminder.title);

        if (pending != null)
        {
            handler.removeCallbacks(pending);
        }

        alarmManager.cancel(createPendingIntent(reminder, _intent));
    }

    public void scheduleTimer(Reminder reminder, Intent _intent, boolean cancelExisting)
    {
        if (cancelExisting)
        {
            alert(false);
        }

        // A zero or negative offset is still posted below, and the handler runs it without delay.
        long offset = reminder.millisUntilAlert();

        // alerts due within 5 seconds are posted to the handler instead of the alarm manager
        if (offset < 5000)
        {
            Runnable pendingRunnable = () -> context.startService(
                    createIntent(reminder, _intent));

            Runnable previous = (Runnable) pendingRunnables.put(reminder.title, pendingRunnable);

            if (previous != null)
            {
                handler.removeCallbacks(previous);
            }

            handler.postDelayed(pendingRunnable, offset);
        }
        else
        {
            // The alarm time counts from device boot, which system clock changes do not affect,
            // and the wake-up type fires it even while the device sleeps.
            alarmManager.setExact(
                    AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + offset,
                    createPendingIntent(reminder, _intent));
        }
    }
}
