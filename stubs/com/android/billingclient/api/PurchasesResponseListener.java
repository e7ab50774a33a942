package com.android.billingclient.api;

import java.util.List;

/**
 * Part of the stand-in for the Google Play Billing Library, which no registry here serves (see
 * BillingClient).
 */
public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
