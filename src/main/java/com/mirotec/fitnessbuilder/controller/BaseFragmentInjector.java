/*
 * Static setters that fill each of BaseFragment's injected fields, one per method, by direct field
 * access within the package; each call replaces the previous value. BaseFragment reads them from
 * onCreate onward: eventBus in onStart, analyticsTracker in onResume and userManager in
 * getLastLoggedUser.
 */
package com.mirotec.fitnessbuilder.controller;

import app.analytics.AnalyticsTracker;
import org.greenrobot.eventbus.EventBus;
import app.helpers.PictureLoader;
import app.helpers.ProfileImageUrls;
import app.helpers.ThemeColors;
import app.session.MeasurementPresenter;

public abstract class BaseFragmentInjector {

    public static void setAnalyticsTracker(BaseFragment target, AnalyticsTracker analyticsTracker) {
        target.analyticsTracker = analyticsTracker;
    }

    public static void setSettingsStore(BaseFragment target, ThemeColors settingsStore) {
        target.settingsStore = settingsStore;
    }

    public static void setTracker(BaseFragment target, PictureLoader tracker) {
        target.tracker = tracker;
    }

    public static void setEventBus(BaseFragment target, EventBus eventBus) {
        target.eventBus = eventBus;
    }

    public static void setPreferences(BaseFragment target, ProfileImageUrls preferences) {
        target.preferences = preferences;
    }

    public static void setUserManager(BaseFragment target, MeasurementPresenter userManager) {
        target.userManager = userManager;
    }
}
