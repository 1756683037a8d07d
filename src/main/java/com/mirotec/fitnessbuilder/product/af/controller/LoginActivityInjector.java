/*
 * Assigns the login activity's three package-private collaborators from outside the class: the
 * account controller, the PreferenceStore used as its task runner, and the app launcher.
 */
package com.mirotec.fitnessbuilder.product.af.controller;

import app.account.AccountController;
import app.helpers.ExternalAppLauncher;
import app.data.PreferenceStore;

public abstract class LoginActivityInjector {
    public static void injectIdentityManager(AnytimeFitnessLoginActivity target, AccountController manager) {
        target.identityManager = manager;
    }

    public static void injectTaskRunner(AnytimeFitnessLoginActivity target, PreferenceStore runner) {
        target.taskRunner = runner;
    }

    public static void injectAppLauncher(AnytimeFitnessLoginActivity target, ExternalAppLauncher launcher) {
        target.appLauncher = launcher;
    }
}
