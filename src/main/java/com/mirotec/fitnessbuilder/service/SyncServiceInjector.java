/*
 * Static setters fill each dependency field of SyncService, with one plain assignment per method
 * and no checks or order between them. SyncService.onCreate calls the app component's
 * injectSyncService before reading these fields. It then passes api, contentResolver and
 * userRepository to its pull and push engines and registers with eventBus, so those fields need to
 * be set by that point. Several names differ from the types: the AlarmScheduler goes into
 * cacheManager, the AccessChecker into networkState, and the MeasurementPresenter into
 * userRepository, and the service uses them under those field names.
 */
package com.mirotec.fitnessbuilder.service;

import android.content.ContentResolver;

import org.greenrobot.eventbus.EventBus;

import app.helpers.AlarmScheduler;
import app.helpers.CalendarSync;
import app.helpers.NotificationHelper;
import app.helpers.PictureLoader;
import app.helpers.ThemeColors;
import app.network.WorkoutActionHandler;
import app.session.AppPreferences;
import app.session.MeasurementPresenter;

import com.mirotec.fitnessbuilder.api.AnonymousApi;
import com.mirotec.fitnessbuilder.api.Api;

import access.AccessChecker;

public abstract class SyncServiceInjector {
    /**
     * The AlarmScheduler stored here is the one on which SyncService calls scheduleAll after each
     * list of pulled calendar events.
     */
    public static void injectSettings(SyncService service, AlarmScheduler cacheManager) {
        service.cacheManager = cacheManager;
    }

    public static void injectAnonymousApi(SyncService service, AnonymousApi anonymousApi) {
        service.anonymousApi = anonymousApi;
    }

    public static void injectApi(SyncService service, Api api) {
        service.api = api;
    }

    public static void injectSubscriptionManager(SyncService service, WorkoutActionHandler subscriptionManager) {
        service.subscriptionManager = subscriptionManager;
    }

    public static void injectContentDates(SyncService service, AppPreferences contentDates) {
        service.contentDates = contentDates;
    }

    public static void injectDataStore(SyncService service, ThemeColors dataStore) {
        service.dataStore = dataStore;
    }

    public static void injectImageHolder(SyncService service, PictureLoader imageHolder) {
        service.imageHolder = imageHolder;
    }

    public static void injectDataSaver(SyncService service, CalendarSync dataSaver) {
        service.dataSaver = dataSaver;
    }

    public static void injectContentResolver(SyncService service, ContentResolver contentResolver) {
        service.contentResolver = contentResolver;
    }

    public static void injectEventBus(SyncService service, EventBus eventBus) {
        service.eventBus = eventBus;
    }

    public static void injectNotificationFactory(SyncService service, NotificationHelper notificationFactory) {
        service.notificationFactory = notificationFactory;
    }

    /**
     * SyncService reads this AccessChecker for isOffline and getFacebookPage while validating the
     * user.
     */
    public static void injectNetworkState(SyncService service, AccessChecker networkState) {
        service.networkState = networkState;
    }

    public static void injectUserRepository(SyncService service, MeasurementPresenter userRepository) {
        service.userRepository = userRepository;
    }
}
