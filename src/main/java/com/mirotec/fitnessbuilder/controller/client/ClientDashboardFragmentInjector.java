/*
 * Static setters that each assign one collaborator, a DataSyncManager or an AccessChecker,
 * directly into a ClientDashboardFragment field, with no checks or other side effects.
 */
package com.mirotec.fitnessbuilder.controller.client;

import app.data.DataSyncManager;

import access.AccessChecker;

public abstract class ClientDashboardFragmentInjector {

    public static void setDashboardPrimary(ClientDashboardFragment target, DataSyncManager dataSyncManager) {
        target.syncManager = dataSyncManager;
    }

    public static void setDashboardSecondary(ClientDashboardFragment target, AccessChecker permissionChecker) {
        target.accessChecker = permissionChecker;
    }
}
