/*
 * Static setters that each assign one dependency to a field of a log screen, for an injector that
 * cannot reach those fields directly.
 */
package com.mirotec.fitnessbuilder.controller.log;

import app.data.DataSyncManager;
import app.helpers.ExternalAppLauncher;

/**
 * Field injection for the log screens' package-private fields.
 */
public abstract class LogScreensInjector {
    public static void setDataSyncManager(LogEditTrackingDetailsActivity target, DataSyncManager value) {
        target.dataSyncManager = value;
    }

    public static void setLogActions(LogListFragment target, DataSyncManager value) {
        target.logActions = value;
    }

    public static void setAppInstallChecker(LogSelectedActivity target, ExternalAppLauncher value) {
        target.appInstallChecker = value;
    }

    /**
     * presenter, like logActions, is typed DataSyncManager.
     */
    public static void setPresenter(LogSelectedActivity target, DataSyncManager value) {
        target.presenter = value;
    }
}
