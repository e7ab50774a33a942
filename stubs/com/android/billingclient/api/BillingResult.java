package com.android.billingclient.api;

/**
 * Part of the stand-in for the Google Play Billing Library, which no registry here serves (see
 * BillingClient).
 */
public final class BillingResult {

    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
