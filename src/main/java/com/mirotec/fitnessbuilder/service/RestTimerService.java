/*
 * Runs when the rest timer fires: if timers are enabled in TimerConfig, it posts a notification
 * that reopens the supplied activity intent, then calls timer.alert(true) and stops itself at
 * once. Unlike the rep timer's createIntent, no action is set, so every intent this class creates
 * compares equal apart from its extras.
 */
package com.mirotec.fitnessbuilder.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.mirotec.fitnessbuilder.App;
import com.mirotec.fitnessbuilder.R;

import app.helpers.NotificationHelper;
import app.helpers.RestTimerScheduler;
import helpers.TimerConfig;

public class RestTimerService extends Service {

    RestTimerScheduler timer;
    NotificationHelper notifier;

    public static Intent createIntent(Context context, Intent activityIntent) {
        Intent intent = new Intent(context, RestTimerService.class);
        intent.putExtra("activity_intent", activityIntent);
        return intent;
    }

    @Override
    public void onCreate() {
        App.getAppComponent(this).injectRestTimerService(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (TimerConfig.getInstance(this).isEnabled()) {
            // The intent passed to createIntent is read back here as the notification's tap
            // target.
            showNotification((Intent) intent.getParcelableExtra("activity_intent"));
        }
        // Runs even when the notification is skipped.
        stopTimer();
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void stopTimer() {
        timer.alert(true);
    }

    private void showNotification(final Intent activityIntent) {
        // Uses the REST_TIMER type with light-only defaults, so no sound or vibration comes from
        // the defaults.
        notifier.showNotification(NotificationHelper.NotificationType.REST_TIMER, builder -> {
            builder
                    .setContentIntent(PendingIntent.getActivity(this, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                    .setContentText(getString(R.string.notification_rest_timer_content))
                    .setDefaults(Notification.DEFAULT_LIGHTS);
        });
    }
}
