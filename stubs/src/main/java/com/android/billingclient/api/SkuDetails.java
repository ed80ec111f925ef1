// Stand-in for the Play Billing Library SkuDetails: a product the store sells, with its price. The
// stand-in store sells nothing, so its queries never make one.
package com.android.billingclient.api;

public final class SkuDetails {
    private final String sku;
    private final String price;

    SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }
}
