package tunnel.astral.contexts;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

import tunnel.astral.billing.InappHandler;

/**
 * A screen that sells the full version: once InappHandler reports it bought, the screen is
 * rebuilt for the paid user.
 */
public class InAppActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    protected InappHandler inappHandler;

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (MainMenuActivity.paid) recreate();
    }
}
