/*
 * Stand-in for Google Play Billing (com.android.billingclient, not served by a public registry):
 * only the members the app calls. There is no Play Store here, so billing is always unavailable.
 */
package com.android.billingclient.api;

public final class GetBillingConfigParams {
    private GetBillingConfigParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public GetBillingConfigParams build() {
            return new GetBillingConfigParams();
        }
    }
}
