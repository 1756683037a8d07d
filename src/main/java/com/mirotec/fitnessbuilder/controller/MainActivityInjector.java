package com.mirotec.fitnessbuilder.controller;

import data.DataSyncManager;
import provider.HelperProvider;

public abstract class MainActivityInjector {
    /**
     * The DataSyncManager is stored in sessionManager.
     */
    public static void setSessionState(MainActivity target, DataSyncManager sessionState) { target.sessionManager = sessionState; }

    /**
     * Despite the method name, this sets helperProvider.
     */
    public static void setDrawerController(MainActivity target, HelperProvider helperProvider) {
        target.helperProvider = helperProvider;
    }
}
