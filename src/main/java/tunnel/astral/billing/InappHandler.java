package tunnel.astral.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.Collections;
import java.util.List;

import tunnel.astral.contexts.MainMenuActivity;

/**
 * Buys the full version through Google Play Billing. Once connected it asks which purchases are
 * owned and sets MainMenuActivity.paid when the full version is among them; a completed purchase
 * sets it too and is handed on to the purchase listener.
 */
public class InappHandler implements PurchasesUpdatedListener, BillingClientStateListener {

    // the in-app product that unlocks the full version
    private static final String FULL_VERSION = "full_version";

    private final BillingClient billingClient;
    private PurchasesUpdatedListener purchaseListener;

    public InappHandler(Activity activity) {
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(this);
    }

    public void SetPurchaseListener(PurchasesUpdatedListener purchaseListener) {
        this.purchaseListener = purchaseListener;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (result, purchases) -> {
                if (ownsFullVersion(result, purchases)) MainMenuActivity.paid = true;
            });
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // the next InappHandler connects again
    }

    public void purchaseRequest(Activity activity) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(FULL_VERSION))
                .setType(BillingClient.SkuType.INAPP).build();
        billingClient.querySkuDetailsAsync(params, (result, skuDetails) -> {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetails != null && !skuDetails.isEmpty()) {
                billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetails.get(0)).build());
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (ownsFullVersion(billingResult, purchases)) MainMenuActivity.paid = true;
        if (purchaseListener != null) purchaseListener.onPurchasesUpdated(billingResult, purchases);
    }

    private static boolean ownsFullVersion(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) return false;
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && purchase.getSkus().contains(FULL_VERSION)) return true;
        }
        return false;
    }
}
