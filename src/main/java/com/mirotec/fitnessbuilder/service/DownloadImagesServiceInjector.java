/*
 * Static setters that store an AppPreferences, a ContentResolver and an EventBus in
 * DownloadImagesService's sessionManager, resolver and eventBus fields. Each makes one plain
 * assignment with no checks, so the last call for a field wins.
 */
package com.mirotec.fitnessbuilder.service;

import android.content.ContentResolver;

import org.greenrobot.eventbus.EventBus;

import app.session.AppPreferences;

public abstract class DownloadImagesServiceInjector {
    public static void injectUserRepository(DownloadImagesService service, AppPreferences sessionManager) {
        service.sessionManager = sessionManager;
    }

    public static void injectContentResolver(DownloadImagesService service, ContentResolver contentResolver) {
        service.resolver = contentResolver;
    }

    public static void injectEventBus(DownloadImagesService service, EventBus eventBus) {
        service.eventBus = eventBus;
    }
}
