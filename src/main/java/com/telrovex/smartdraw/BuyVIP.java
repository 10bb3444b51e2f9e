/*
 * Shows a message chosen by the caller's ClickType, and on Buy connects to Google Play Billing,
 * looks up the one in-app product and launches its purchase flow. The purchase listener built in
 * onCreate is the only place that records success. Every failed step (a setup error, a disconnect,
 * or a non-OK or empty product lookup) goes through notAvailable. The result starts as
 * RESULT_CANCELED, so Cancel, Back and every failure report it unchanged.
 */
package com.telrovex.smartdraw;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The VIP purchase, opened when a non-VIP user shares or saves a picture (ClickType "Share" or
 * "Save"). A completed purchase stores remove_ads=1 and returns RESULT_OK; when the store cannot
 * be reached it says so and returns RESULT_CANCELED.
 */
public class BuyVIP extends AppCompatActivity {
    /**
     * The product id that is queried and matched; the same string is the preference key set on
     * purchase.
     */
    static final String VIP_SKU = "remove_ads";
    BillingClient billingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The stored language is pushed into the resources before setContentView, so the layout's
        // strings load in it; "ru" gets the RU country, and any other code is used bare.
        String lang = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("LANG", "en");
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        if (lang.equals("ru"))
            conf.setLocale(new Locale("ru", "RU"));
        else
            conf.setLocale(new Locale(lang));
        res.updateConfiguration(conf, dm);
        setContentView(R.layout.activity_buy_vip);
        // Set before anything else can finish the activity, so only the purchase listener changes
        // it.
        setResult(RESULT_CANCELED);

        TextView tvVIPMessage = (TextView) findViewById(R.id.tvVIPMessage);
        // Any ClickType other than "Share", including none, shows the Save message.
        tvVIPMessage.setText("Share".equals(getIntent().getStringExtra("ClickType")) ? R.string.BuyVIP_Share : R.string.BuyVIP_Save);

        billingClient = BillingClient.newBuilder(this).setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                // Only the remove_ads product in the PURCHASED state counts; a pending purchase or
                // another product leaves the result canceled.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                    for (Purchase purchase : purchases) {
                        if (purchase.getSkus().contains(VIP_SKU) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            // A purchase that is already acknowledged is not acknowledged again;
                            // the acknowledgement callback does nothing, and the flag below is
                            // stored either way.
                            if (!purchase.isAcknowledged()) {
                                billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken()).build(), result -> { });
                            }
                            // commit() writes synchronously, so the flag is on disk before the
                            // activity finishes.
                            PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().putLong("remove_ads", 1).commit();
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                }
            }
        }).enablePendingPurchases().build();

        Button btnBuy = (Button) findViewById(R.id.btnBuy);
        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A connection is started on each tap, and the purchase is launched only once
                // setup reports OK.
                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            launchPurchase();
                        } else {
                            notAvailable();
                        }
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        // Losing the service also ends the screen rather than retrying.
                        notAvailable();
                    }
                });
            }
        });

        Button btnCancel = (Button) findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onDestroy() {
        // Releases the billing connection this screen built, whether or not Buy was tapped.
        billingClient.endConnection();
        super.onDestroy();
    }

    private void launchPurchase() {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(VIP_SKU))
                .setType(BillingClient.SkuType.INAPP).build();
        // The product details arrive asynchronously. The first entry feeds launchBillingFlow,
        // whose outcome comes back through the listener built in onCreate.
        billingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null && !skuDetailsList.isEmpty()) {
                billingClient.launchBillingFlow(BuyVIP.this, BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).build());
            } else {
                notAvailable();
            }
        });
    }

    private void notAvailable() {
        // Posted to the UI thread because it is reached from billing callbacks and both shows a
        // Toast and finishes.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BuyVIP.this, getString(R.string.BuyVIP_NotAvailable), Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }
}
