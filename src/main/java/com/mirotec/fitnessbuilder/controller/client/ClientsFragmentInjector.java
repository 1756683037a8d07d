/*
 * Static setters that push a DataSyncManager, an AccessChecker and AppPreferences into the
 * matching fields of a ClientsFragment. Each setter writes exactly one field, so a caller must
 * invoke all three for the fragment to have every dependency.
 */
package com.mirotec.fitnessbuilder.controller.client;

import app.session.AppPreferences;

import app.data.DataSyncManager;

import access.AccessChecker;

public abstract class ClientsFragmentInjector {

    public static void setClientsPrimary(ClientsFragment target, DataSyncManager actionRunner) {
        target.syncManager = actionRunner;
    }

    public static void setClientsSecondary(ClientsFragment target, AccessChecker permissionChecker) {
        target.accessChecker = permissionChecker;
    }

    public static void setClientsTertiary(ClientsFragment target, AppPreferences preferences) {
        target.preferences = preferences;
    }
}
