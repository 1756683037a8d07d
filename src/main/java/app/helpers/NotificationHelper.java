/*
 * Builds and posts notifications for four fixed types, each with its own channel whose id is the
 * type's numeric value as a string. showNotification wakes the screen briefly, then
 * buildNotification creates the channel, applies defaults and the theme color, and lets the
 * customizer change the builder last. The notification id is also that numeric value, so posting
 * the same type and tag again replaces the earlier notification.
 */
package app.helpers;

import compat.NotificationChannelFactory;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import androidx.core.app.NotificationManagerCompat;

import java.util.concurrent.TimeUnit;

import notifications.NotificationCustomizer;
import com.mirotec.fitnessbuilder.R;

public class NotificationHelper
{
    private static final String TAG = "x2.W";

    private final Context context;
    private final PowerManager powerManager;
    private final ThemeColors themeProvider;

    public NotificationHelper(Context context, ThemeColors themeProvider)
    {
        this.context = context;
        this.powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        this.themeProvider = themeProvider;
    }

    public Notification.Builder buildNotification(NotificationType notificationType, NotificationCustomizer customizer)
    {
        createChannel(notificationType);
        // setDefaults(-1) is Notification.DEFAULT_ALL, which turns on sound, vibration and lights;
        // auto-cancel removes the notification when it is tapped.
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(R.drawable.ic_notification)
                .setAutoCancel(true)
                .setDefaults(-1)
                .setContentTitle(this.context.getString(R.string.app_title));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            builder.setChannelId(notificationType.toString());

        builder.setColor(themeProvider.getPrimaryColor());
        // Running the customizer after the defaults lets it override the title, icon or color.
        customizer.apply(builder);

        return builder;
    }

    public void createChannel(NotificationType notificationType)
    {
        if (Build.VERSION.SDK_INT >= 26)
        {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The values 2 and 4 equal NotificationManager.IMPORTANCE_LOW and IMPORTANCE_HIGH.
            // Muted types, such as SYNC_SERVICE, therefore get a quiet channel without vibration
            // or lights.
            int importance = notificationType.mute ? 2 : 4;
            ApiCompat.ensureInitialized();
            NotificationChannel channel = NotificationChannelFactory.create(notificationType.toString(), context.getString(TimerTitlesKt.getTitleResId(notificationType)), importance);
            channel.enableVibration(!notificationType.mute);
            channel.enableLights(!notificationType.mute);

            if (manager != null)
                manager.createNotificationChannel(channel);
        }
    }

    private static final long WAKE_LOCK_TIMEOUT = TimeUnit.SECONDS.toMillis(3);

    public void showNotification(String tag, NotificationType notificationType, NotificationCustomizer customizer)
    {
        // The full wake lock with ACQUIRE_CAUSES_WAKEUP turns the screen on, and the timed acquire
        // releases it after 3 seconds.
        PowerManager.WakeLock wakeLock = this.powerManager.newWakeLock(
                        PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                        TAG);

        wakeLock.acquire(WAKE_LOCK_TIMEOUT);
        Notification.Builder builder = this.buildNotification(notificationType, customizer);
        NotificationManagerCompat.from(this.context).notify(tag, notificationType.value, builder.build());
    }

    public void showNotification(NotificationType notificationType, NotificationCustomizer customizer)
    {
        this.showNotification(null, notificationType, customizer);
    }

    public enum NotificationType
    {
        SYNC_SERVICE(1, true),
        REST_TIMER(2, false),
        REP_TIMER(3, false),
        ALERT_SCHEDULE_EVENT(4, false);

        /**
         * value serves as both channel id and notification id, and mute picks the channel's
         * importance.
         */
        public final int value;
        public final boolean mute;

        NotificationType(int value, boolean mute)
        {
            this.value = value;
            this.mute = mute;
        }

        /**
         * Linear search by value; an unknown value such as 0 returns null.
         */
        public static NotificationType buildByValue(int value)
        {
            for (NotificationType notificationType : values())
            {
                if (notificationType.value == value)
                    return notificationType;
            }
            return null;
        }

        @Override
        public String toString()
        {
            // Used as the channel id, so REST_TIMER becomes channel "2".
            return String.valueOf(this.value);
        }
    }
}
