/*
 * Sells the one in-app product and records ownership. onCreate wires the back and buy views, then
 * connects BillingClient. Once setup succeeds, it queries owned purchases and the product's
 * details, and the details fill in the price and enable the buy button. Both the purchase query
 * and onPurchasesUpdated feed savePremium. On the first owned purchase, savePremium writes the
 * flag, reports RC_HANDLE_PREMIUM to the caller and finishes. The connection ends in onDestroy.
 */
package com.camera.translate.languages;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.Collections;
import java.util.List;

/**
 * The premium screen. It offers "camera.premium" through BillingClient. Once the store answers
 * that it is purchased, it saves INAPP = true in "MyPref", returns RC_HANDLE_PREMIUM and finishes.
 */
public class BillingInappActivity extends AppCompatActivity implements PurchasesUpdatedListener {
    /**
     * The same id is used to request the product details and to match purchases in savePremium.
     */
    static final String PREMIUM_SKU = "camera.premium";

    private BillingClient billingClient;
    /**
     * Only a successful details query sets this, and that is also the only place that enables the
     * buy button.
     */
    private SkuDetails premiumDetails;
    private TextView txtStatus;
    private Button btnBuy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.billing);
        txtStatus = (TextView) findViewById(R.id.txtPremiumStatus);
        btnBuy = (Button) findViewById(R.id.btnBuyPremium);

        ImageView imgBack = (ImageView) findViewById(R.id.imgBack);
        // Right-to-left layouts swap in the other arrow bitmap for the back view.
        if (OcrCaptureActivity.isRTL()) {
            imgBack.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arow));
        }
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flow uses the details from the query. A non-OK answer from launching shows
                // the unavailable text, and the purchase outcome itself arrives later in
                // onPurchasesUpdated.
                BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(premiumDetails).build();
                BillingResult result = billingClient.launchBillingFlow(BillingInappActivity.this, params);
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    txtStatus.setText(R.string.billing_unavailable);
                }
            }
        });

        // Pending purchases are enabled, and this activity receives every purchase update through
        // onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // A failed setup stops here, so neither query runs and the buy button stays as the
                // layout left it.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    txtStatus.setText(R.string.billing_unavailable);
                    return;
                }
                // An item that is already owned goes through savePremium at once and closes the
                // screen before the user buys again.
                billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP,
                        (result, purchases) -> savePremium(purchases));
                SkuDetailsParams params = SkuDetailsParams.newBuilder()
                        .setSkusList(Collections.singletonList(PREMIUM_SKU))
                        .setType(BillingClient.SkuType.INAPP).build();
                // Only one id is requested, so only the first returned details are used. An empty
                // or null list counts as unavailable.
                billingClient.querySkuDetailsAsync(params, (result, details) -> {
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK
                            && details != null && !details.isEmpty()) {
                        premiumDetails = details.get(0);
                        txtStatus.setText(premiumDetails.getPrice());
                        btnBuy.setEnabled(true);
                    } else {
                        txtStatus.setText(R.string.billing_unavailable);
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
                txtStatus.setText(R.string.billing_unavailable);
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        // Cancelled or failed purchases change nothing, and the price text stays shown.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            savePremium(list);
        }
    }

    private void savePremium(List<Purchase> purchases) {
        // A null list, which is possible on error answers, does nothing.
        if (purchases == null) {
            return;
        }
        for (Purchase purchase : purchases) {
            // Only completed purchases of this product count. Pending purchases are not saved.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                    && purchase.getSkus().contains(PREMIUM_SKU) && purchase.getQuantity() > 0) {
                // commit writes synchronously, so the flag is stored before the result is set and
                // the activity finishes.
                getSharedPreferences("MyPref", 0).edit().putBoolean("INAPP", true).commit();
                setResult(OcrCaptureActivity.RC_HANDLE_PREMIUM);
                finish();
                // Returning after finish stops any further purchases in the list from being
                // handled.
                return;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the connection that onCreate opened.
        billingClient.endConnection();
    }
}
