/*
 * Writes NavigationFragment's injected collaborators straight into its fields: AppPreferences into
 * syncController and AccessChecker into accessManager. Each call replaces the earlier value.
 */
package com.mirotec.fitnessbuilder.controller;

import access.AccessChecker;
import app.session.AppPreferences;

public abstract class NavigationFragmentInjector {
    public static void setAccountStore(NavigationFragment target, AppPreferences accountStore) {
        target.syncController = accountStore;
    }
    public static void setNavigator(NavigationFragment target, AccessChecker navigator) {
        target.accessManager = navigator;
    }
}
