// Stand-in for the Play Store's record of what the user owns, which the stand-in BillingClient reads.
// It starts empty for each application (each device) and sells nothing: only a test's own call to
// addPurchase can put a purchase in it; the app never calls it.
package com.android.billingclient.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class PlayStoreStandIn {
    private static final Map<Context, List<Purchase>> OWNED = new WeakHashMap<>();

    private PlayStoreStandIn() {
    }

    /** For tests only: the user of this application now owns one in-app product sku, paid for. */
    public static synchronized void addPurchase(Context context, String sku) {
        OWNED.computeIfAbsent(context.getApplicationContext(), c -> new ArrayList<>())
                .add(new Purchase(sku, 1, Purchase.PurchaseState.PURCHASED));
    }

    /** The purchases of the given sku type that the user of this application owns. */
    static synchronized List<Purchase> owned(Context context, String skuType) {
        List<Purchase> owned = OWNED.get(context.getApplicationContext());
        if (owned == null || !BillingClient.SkuType.INAPP.equals(skuType)) {
            return new ArrayList<>();
        }
        return new ArrayList<>(owned);
    }
}
