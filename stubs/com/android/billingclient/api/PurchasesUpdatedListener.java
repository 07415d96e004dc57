// Stand-in for Google Play Billing's PurchasesUpdatedListener (the real library needs the store app): the outcome of a billing flow.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult result, List<Purchase> purchases);
}
