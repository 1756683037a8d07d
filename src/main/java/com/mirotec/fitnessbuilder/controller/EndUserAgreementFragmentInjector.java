/*
 * Assigns the injected AppPreferences to the fragment's consentRepository field by direct access.
 */
package com.mirotec.fitnessbuilder.controller;

import app.session.AppPreferences;

public abstract class EndUserAgreementFragmentInjector {
    public static void setAccountStore(EndUserAgreementFragment target, AppPreferences accountStore) { target.consentRepository = accountStore; }
}
