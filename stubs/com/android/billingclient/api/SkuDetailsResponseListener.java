// Stand-in for Google Play Billing's SkuDetailsResponseListener (the real library needs the store app): the products found.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList);
}
