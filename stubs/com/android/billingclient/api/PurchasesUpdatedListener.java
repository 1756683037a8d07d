/*
 * Stand-in for Google Play Billing (com.android.billingclient, not served by a public registry):
 * only the members the app calls. There is no Play Store here, so billing is always unavailable.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<?> purchases);
}
