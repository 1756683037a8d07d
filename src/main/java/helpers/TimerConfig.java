package helpers;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * Tells the timer services whether their notification may be shown: the user has not turned the
 * app's notifications off.
 */
public class TimerConfig {

    private static TimerConfig instance;

    private final Context context;

    private TimerConfig(Context context) {
        this.context = context;
    }

    public static synchronized TimerConfig getInstance(Context context) {
        if (instance == null) {
            instance = new TimerConfig(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isEnabled() {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
