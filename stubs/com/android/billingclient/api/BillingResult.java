/*
 * Stand-in for Google Play Billing (com.android.billingclient, not served by a public registry):
 * only the members the app calls. There is no Play Store here, so billing is always unavailable.
 */
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
