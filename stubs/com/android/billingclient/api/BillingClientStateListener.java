package com.android.billingclient.api;

/**
 * Part of the stand-in for the Google Play Billing Library, which no registry here serves (see
 * BillingClient).
 */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
