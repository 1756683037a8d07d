/*
 * Schedules and cancels the start of RestTimerService after a given delay in milliseconds, using
 * the context, handler and alarmManager inherited from AlertNotifier. Delays under 5 seconds run
 * on the handler, and longer ones use an exact wake-up alarm. Only one short timer is held at a
 * time.
 */
package app.helpers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.mirotec.fitnessbuilder.service.RestTimerService;

public class RestTimerScheduler extends AlertNotifier
{
    /**
     * The single runnable last posted for a short delay. A new short timer removes it from the
     * handler before replacing it.
     */
    private Runnable pendingRunnable;

    public RestTimerScheduler(Context context)
    {
        super(context);
    }

    /**
     * Uses request code 0 with FLAG_UPDATE_CURRENT, so cancelTimer matches the alarm that
     * scheduleTimer set for an equal intent.
     */
    private PendingIntent createPendingIntent(Intent _intent)
    {
        return PendingIntent.getService(
                context,
                0,
                createIntent(_intent),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private Intent createIntent(Intent _intent)
    {
        return RestTimerService.createIntent(context, _intent);
    }

    /**
     * Clears the handler route and the alarm route alike, since the caller need not know which
     * route was used.
     */
    public void cancelTimer(Intent _intent)
    {
        if (pendingRunnable != null)
        {
            handler.removeCallbacks(pendingRunnable);
        }

        alarmManager.cancel(createPendingIntent(_intent));
    }

    /**
     * The offset is relative to now in milliseconds; for longer delays it is added to the elapsed
     * time since boot.
     */
    public void scheduleTimer(long offset, Intent _intent, boolean cancelExisting)
    {
        if (cancelExisting)
        {
            alert(false);
        }

        // alerts due within 5 seconds are posted to the handler instead of the alarm manager
        if (offset < 5000)
        {
            if (pendingRunnable != null)
            {
                handler.removeCallbacks(pendingRunnable);
            }

            // Starts the service only when the handler runs it, so removing it before then
            // prevents the start.
            pendingRunnable = () -> context.startService(
                    createIntent(_intent));

            handler.postDelayed(pendingRunnable, offset);
        }
        else
        {
            alarmManager.setExact(
                    AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + offset,
                    createPendingIntent(_intent));
        }
    }
}
