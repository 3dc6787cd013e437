// Stand-in for Google Play Billing's Purchase, which no registry here serves: a completed purchase of one SKU.
package com.android.billingclient.api;

public class Purchase {
    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
