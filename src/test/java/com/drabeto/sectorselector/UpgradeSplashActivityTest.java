/*
 * Robolectric tests run UpgradeSplashActivity against a BillingClient whose static setPaidForTest
 * switch decides the outcome. When paid, launchBillingFlow reports an OK purchase of the requested
 * SKU; otherwise it reports BILLING_UNAVAILABLE with no purchases. Because that answer comes
 * synchronously inside the click, assertions can follow it directly. Each test then opens the main
 * screen, and the paid test also opens sign-up, to check how they react to the stored upgrade
 * flag.
 */
package com.drabeto.sectorselector;

import static com.drabeto.sectorselector.SectorSelectorActivityTest.optionsMenu;
import static com.drabeto.sectorselector.SectorSelectorActivityTest.prefs;
import static com.drabeto.sectorselector.SectorSelectorActivityTest.returningUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpgradeSplashActivityTest {

    @After
    public void unpaid() {
        // The switch is static and outlives a test, so it is reset after each one to leave later
        // tests unpaid.
        BillingClient.setPaidForTest(false);
    }

    @Test
    public void unpaidStoresNothingAndKeepsTheBannerAndPurchaseItem() {
        returningUser();
        UpgradeSplashActivity upgrade = Robolectric.setupActivity(UpgradeSplashActivity.class);
        // Unpaid, the flow answers BILLING_UNAVAILABLE with a null list, so nothing is stored and
        // the screen stays open.
        upgrade.findViewById(R.id.btnUpgrade).performClick();
        assertFalse(prefs().contains("blnUpgradePurchased"));
        assertFalse(upgrade.isFinishing());
        upgrade.findViewById(R.id.btnNoThanks).performClick();
        assertTrue(upgrade.isFinishing());

        SectorSelectorActivity main = Robolectric.setupActivity(SectorSelectorActivity.class);
        assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());
        assertNotNull(optionsMenu(main).findItem(R.id.Purchase));
    }

    @Test
    public void paidUpgradeHidesTheBannerDropsPurchaseAndSignsUpAsPaid() throws Exception {
        returningUser();
        // Must be set before the click, because the switch is read during launchBillingFlow.
        BillingClient.setPaidForTest(true);
        UpgradeSplashActivity upgrade = Robolectric.setupActivity(UpgradeSplashActivity.class);
        upgrade.findViewById(R.id.btnUpgrade).performClick();
        // The purchase is reported within performClick, so the flag is already stored and the
        // screen is finishing.
        assertTrue(prefs().getBoolean("blnUpgradePurchased", false));
        assertTrue(upgrade.isFinishing());

        SectorSelectorActivity main = Robolectric.setupActivity(SectorSelectorActivity.class);
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
        // With the upgrade stored, the banner is gone and the Purchase item is removed from the
        // menu.
        assertNull(optionsMenu(main).findItem(R.id.Purchase));

        SignUpActivity signUp = Robolectric.setupActivity(SignUpActivity.class);
        ((EditText) signUp.findViewById(R.id.EMailField)).setText("amelia@example.com");
        // Only the email is typed; the subscription is marked "PAID" because the upgrade flag
        // stored above is set.
        assertEquals("PAID", SignUpActivityTest.subscribe(signUp).getJSONObject("mergeFields").getString("FREEORPAID"));
    }
}
