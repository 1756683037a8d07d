package com.mirotec.fitnessbuilder.controller.client;

import app.session.AppPreferences;

import app.data.DataSyncManager;

import access.AccessChecker;

/**
 * Static setters for ClientsFragment's injected fields. Each one does a single assignment.
 */
public abstract class ClientsFragmentInjector {

    public static void setClientsPrimary(ClientsFragment target, DataSyncManager actionRunner) {
        target.actionRunner = actionRunner;
    }

    public static void setClientsSecondary(ClientsFragment target, AccessChecker permissionChecker) {
        target.permissionChecker = permissionChecker;
    }

    public static void setClientsTertiary(ClientsFragment target, AppPreferences preferences) {
        // The AppPreferences instance goes into the field named syncStateHolder.
        target.syncStateHolder = preferences;
    }
}
