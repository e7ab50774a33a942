package com.android.billingclient.api;

import java.util.ArrayList;

/**
 * Part of the stand-in for the Google Play Billing Library, which no registry here serves (see
 * BillingClient).
 */
public class Purchase {

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        skus.add(sku);
        return skus;
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }
}
