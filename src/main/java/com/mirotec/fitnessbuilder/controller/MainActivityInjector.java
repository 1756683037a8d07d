/*
 * Assigns MainActivity's injected collaborators by direct field access: DataSyncManager goes into
 * sessionManager, and a dagger Lazy ExternalAppLauncher goes into helperProvider.
 */
package com.mirotec.fitnessbuilder.controller;

import app.data.DataSyncManager;
import app.helpers.ExternalAppLauncher;
import dagger.Lazy;

public abstract class MainActivityInjector {
    public static void setSessionState(MainActivity target, DataSyncManager sessionState) { target.sessionManager = sessionState; }

    /**
     * The Lazy wrapper defers making the launcher until get is first called.
     */
    public static void setDrawerController(MainActivity target, Lazy<ExternalAppLauncher> helperProvider) {
        target.helperProvider = helperProvider;
    }
}
