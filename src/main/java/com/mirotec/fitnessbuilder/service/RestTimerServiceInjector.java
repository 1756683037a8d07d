/*
 * Static setters that assign a NotificationHelper and a RestTimerScheduler to RestTimerService's
 * notifier and timer fields, with one plain assignment each.
 */
package com.mirotec.fitnessbuilder.service;

import app.helpers.NotificationHelper;
import app.helpers.RestTimerScheduler;

public abstract class RestTimerServiceInjector {
    public static void injectNotificationFactory(RestTimerService service, NotificationHelper notificationFactory) {
        service.notifier = notificationFactory;
    }

    public static void injectTimerState(RestTimerService service, RestTimerScheduler restTimer) {
        service.timer = restTimer;
    }
}
