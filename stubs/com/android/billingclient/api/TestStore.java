// Stand-in for the Play Store behind Google Play Billing (the real library needs the store app): the products and purchases the stand-in BillingClient sees.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Only tests call this class's public methods; nothing in the app does. The store starts empty:
 * no product, no purchase, and every launched billing flow is cancelled by the user. A test
 * stocks a product, lets the next flow end in a purchase, or records an earlier purchase here.
 * The store does not tell sku types apart.
 */
public final class TestStore {
    static final Map<String, SkuDetails> products = new LinkedHashMap<>();
    static final List<Purchase> purchases = new ArrayList<>();
    static boolean nextFlowBuys;
    private static int tokens;

    private TestStore() {
    }

    /** Puts a product on sale: querySkuDetailsAsync then finds it. */
    public static void stockProduct(String sku, String price) {
        products.put(sku, new SkuDetails(sku, price));
    }

    /** The next launched billing flow ends with the user buying its product, not cancelling. */
    public static void completeNextPurchase() {
        nextFlowBuys = true;
    }

    /** Records a purchase made earlier (PURCHASED, not acknowledged): queryPurchases then returns it. */
    public static void buy(String sku) {
        // Nothing stops a second purchase of the same sku here, while the Play Store does not let
        // one account own a product twice.
        addPurchase(sku);
    }

    /** Empties the store again. */
    public static void clear() {
        products.clear();
        purchases.clear();
        nextFlowBuys = false;
    }

    static Purchase addPurchase(String sku) {
        tokens++;
        Purchase purchase = new Purchase(sku, "token-" + tokens, false);
        purchases.add(purchase);
        return purchase;
    }

    static boolean owns(String sku) {
        for (Purchase purchase : purchases) {
            if (purchase.sku.equals(sku)) {
                return true;
            }
        }
        return false;
    }

    static boolean acknowledge(String purchaseToken) {
        for (int i = 0; i < purchases.size(); i++) {
            Purchase purchase = purchases.get(i);
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                purchases.set(i, new Purchase(purchase.sku, purchaseToken, true));
                return true;
            }
        }
        return false;
    }
}
