// Stand-in for the Play Billing Library Purchase: one owned product (its sku, quantity and state), as
// the stand-in store (PlayStoreStandIn) holds it.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;

public final class Purchase {
    private final ArrayList<String> skus;
    private final int quantity;
    private final int purchaseState;

    Purchase(String sku, int quantity, int purchaseState) {
        this.skus = new ArrayList<>(Collections.singletonList(sku));
        this.quantity = quantity;
        this.purchaseState = purchaseState;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public ArrayList<String> getSkus() {
        return new ArrayList<>(skus);
    }

    public int getQuantity() {
        return quantity;
    }

    @Override
    public String toString() {
        return "Purchase " + skus + " x" + quantity + " state " + purchaseState;
    }

    public interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }
}
