/*
 * Stand-in for Google Play Billing (com.android.billingclient, not served by a public registry):
 * only the members the app calls. There is no Play Store here, so billing is always unavailable.
 */
package com.android.billingclient.api;

import android.content.Context;

public final class BillingClient {
    /** Response codes, as the library numbers them. */
    public interface BillingResponseCode {
        int OK = 0;
        int BILLING_UNAVAILABLE = 3;
    }

    private BillingClient() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Reports at once that billing is unavailable: no store to connect to. */
    public void startConnection(BillingClientStateListener listener) {
        listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, "Billing is not available on this device"));
    }

    public void queryBillingConfigAsync(GetBillingConfigParams params, BillingConfigResponseListener listener) {
        listener.onBillingConfigResponse(new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, "Billing is not available on this device"), null);
    }

    public static final class Builder {
        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public BillingClient build() {
            return new BillingClient();
        }
    }
}
