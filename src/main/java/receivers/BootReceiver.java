package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.helpers.AlarmScheduler;

/**
 * Alarms do not survive a reboot: once the device has booted, the schedule's reminders are set
 * again.
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            new AlarmScheduler(context).scheduleAll();
        }
    }
}
