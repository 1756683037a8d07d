/*
 * Static setters that assign a NotificationHelper and a RepTimerScheduler to RepTimerService's
 * notifier and timer fields, with one plain assignment each.
 */
package com.mirotec.fitnessbuilder.service;

import app.helpers.NotificationHelper;
import app.helpers.RepTimerScheduler;

public abstract class RepTimerServiceInjector {
    public static void injectNotificationFactory(RepTimerService service, NotificationHelper notificationFactory) {
        service.notifier = notificationFactory;
    }

    public static void injectTimerState(RepTimerService service, RepTimerScheduler exerciseTimer) {
        service.timer = exerciseTimer;
    }
}
