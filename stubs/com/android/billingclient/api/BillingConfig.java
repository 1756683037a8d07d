/*
 * Stand-in for Google Play Billing (com.android.billingclient, not served by a public registry):
 * only the members the app calls. There is no Play Store here, so billing is always unavailable.
 */
package com.android.billingclient.api;

public final class BillingConfig {
    private final String countryCode;

    BillingConfig(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
