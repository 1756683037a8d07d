/*
 * Static setters that put an AlarmScheduler, a ContentResolver and a NotificationHelper into
 * AlertScheduleEventService's scheduler, resolver and notifier fields. Each one only assigns its
 * argument, with no checks, so a null argument is stored as it is.
 */
package com.mirotec.fitnessbuilder.service;

import android.content.ContentResolver;

import app.helpers.AlarmScheduler;
import app.helpers.NotificationHelper;

public abstract class AlertScheduleEventServiceInjector {
    public static void injectSettings(AlertScheduleEventService service, AlarmScheduler cacheManager) {
        service.scheduler = cacheManager;
    }

    public static void injectContentResolver(AlertScheduleEventService service, ContentResolver contentResolver) {
        service.resolver = contentResolver;
    }

    public static void injectNotificationFactory(AlertScheduleEventService service, NotificationHelper notificationFactory) {
        service.notifier = notificationFactory;
    }
}
