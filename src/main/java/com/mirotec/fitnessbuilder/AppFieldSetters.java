/*
 * Static setters that write App's package-private dependency fields from outside the class, one
 * field per method. Each assignment is unconditional, so passing null simply clears the field.
 */
package com.mirotec.fitnessbuilder;

import access.AccessChecker;

import app.session.AppPreferences;
import app.session.MeasurementPresenter;

import org.greenrobot.eventbus.EventBus;

import app.helpers.ThemeColors;

import app.data.PreferenceStore;

/**
 * Declared abstract and has only static members, so it is never instantiated.
 */
public abstract class AppFieldSetters {
    public static void setTaskRunner(App instance, PreferenceStore taskRunner) {
        instance.taskRunner = taskRunner;
    }

    public static void setSettings(App instance, AppPreferences settings) {
        instance.settings = settings;
    }

    public static void setStore(App instance, ThemeColors store) {
        instance.store = store;
    }

    public static void setEventBus(App instance, EventBus eventBus) {
        instance.eventBus = eventBus;
    }

    public static void setSession(App instance, AccessChecker session) {
        instance.session = session;
    }

    public static void setUserStore(App instance, MeasurementPresenter userStore) {
        instance.userStore = userStore;
    }
}
