/*
 * Static setters that give a BaseActivity its collaborators, one protected field per method,
 * through direct field access within the package. Each call overwrites the previous value.
 * BaseActivity reads these fields from onCreate right after injectAppController, and again in
 * onStart, onResume and menu handling, so all must be set by then.
 */
package com.mirotec.fitnessbuilder.controller;

import access.AccessChecker;
import app.analytics.AnalyticsTracker;
import org.greenrobot.eventbus.EventBus;
import app.helpers.PictureLoader;
import app.helpers.ProfileImageUrls;
import app.helpers.ThemeColors;
import app.session.AppPreferences;
import app.session.MeasurementPresenter;

public abstract class BaseActivityInjector {
    public static void setAnalyticsTracker(BaseActivity target, AnalyticsTracker analyticsTracker) {
        target.analyticsTracker = analyticsTracker;
    }

    public static void setAccountStore(BaseActivity target, AppPreferences accountStore) {
        target.accountStore = accountStore;
    }

    public static void setSettingsStore(BaseActivity target, ThemeColors settingsStore) {
        target.settingsStore = settingsStore;
    }

    public static void setTracker(BaseActivity target, PictureLoader tracker) {
        target.tracker = tracker;
    }

    public static void setEventBus(BaseActivity target, EventBus eventBus) {
        target.eventBus = eventBus;
    }

    /**
     * Stored as navigator, which logoutAndRestart asks for the login intent.
     */
    public static void setNavigator(BaseActivity target, AccessChecker nv) {
        target.navigator = nv;
    }

    public static void setPreferences(BaseActivity target, ProfileImageUrls preferences) {
        target.preferences = preferences;
    }

    /**
     * Read by getLastLoggedUser on every call.
     */
    public static void setUserManager(BaseActivity target, MeasurementPresenter userManager) {
        target.userManager = userManager;
    }
}
