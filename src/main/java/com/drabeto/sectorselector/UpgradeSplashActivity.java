/*
 * Shows an offer to buy the upgrade and stores the purchase when it arrives. The Upgrade button
 * connects the billing client and, once setup reports OK, launches the purchase flow for
 * UPGRADE_SKU. The result does not come back to that call but to onPurchasesUpdated, which sets
 * the "blnUpgradePurchased" flag and closes the screen. The client is built in onCreate with this
 * activity as its purchase listener and is closed in onDestroy, while No thanks closes the screen
 * without storing anything.
 */
package com.drabeto.sectorselector;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

public class UpgradeSplashActivity extends Activity implements View.OnClickListener, PurchasesUpdatedListener {
    //The in-app product that removes the banner ad.
    static final String UPGRADE_SKU = "sector_selector_upgrade";

    /**
     * Set in onCreate; the purchase flag is written to this "MyPrefs" file, which the tests read
     * back as well.
     */
    private SharedPreferences prefs;
    private BillingClient billingClient;

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.btnUpgrade:
//Connect to the store, then ask it for the upgrade.
                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(int responseCode) {
                        // Any other setup code launches nothing, so the tap has no visible effect
                        // and the screen stays open.
                        if (responseCode == BillingClient.BillingResponse.OK) {
                            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                    .setSku(UPGRADE_SKU)
                                    .build();
                            billingClient.launchBillingFlow(UpgradeSplashActivity.this, flowParams);
                        }
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        Log.i("SectorSelectorLog", "Billing service disconnected");
                    }
                });
                break;
            case R.id.btnNoThanks:
                //Simply close the activity
                finish();
                break;
        }
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        Log.i("SectorSelectorLog", "Purchase answered " + responseCode);
        // A failed or cancelled flow can deliver a null list, hence the null check; a non-OK code
        // stores nothing and leaves the screen open.
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                // Only the upgrade SKU counts; any other purchase in the list is passed over.
                if (UPGRADE_SKU.equals(purchase.getSku())) {
//Record the upgrade, which removes the banner ad.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("blnUpgradePurchased", true);
                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background, so readers in this process see the flag immediately.
                    editor.apply();
                    finish();
                }
            }
        }
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_splash);

        prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        // The listener must be set here, before any flow is launched, because launchBillingFlow
        // reports its result only through onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this).setListener(this).build();

        Button btnUpgrade = findViewById(R.id.btnUpgrade);
        btnUpgrade.setOnClickListener(this);
        Button btnNoThanks = findViewById(R.id.btnNoThanks);
        btnNoThanks.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Closes the connection opened by the Upgrade button; each tap of that button calls
        // startConnection again.
        billingClient.endConnection();
        super.onDestroy();
    }
}
