/*
 * Robolectric tests drive SectorSelectorActivity by seeding "MyPrefs" and clicking views, then
 * check the results table, the activities it starts, its dialogs and its options menu. The helpers
 * read the results table by index. Row 0 is the header, and rows 1 to 5 are the sectors. In each
 * row, child 0 is the Capt Only toggle and child 2 is the pilot text. returningUser seeds an
 * opening that starts no other screen. SignUpActivityTest and UpgradeSplashActivityTest reuse
 * prefs, returningUser and optionsMenu.
 */
package com.drabeto.sectorselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SectorSelectorActivityTest {

    /**
     * Mode 0 is MODE_PRIVATE, and "MyPrefs" is the file the activities read and write.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", 0);
    }

    // A returning user: the disclaimer accepted and an opening that starts no other screen.
    static void returningUser() {
        // commit writes synchronously, so the values are in place before the activity is set up.
        // With an open count of 1, neither the upgrade screen nor sign-up starts.
        prefs().edit().putInt("DisplayDisclaimer", 1).putInt("cntOpenedXtimes", 1)
                .putBoolean("SignupDialogOpened", false).commit();
    }

    private static TableRow row(SectorSelectorActivity activity, int sector) {
        // Row index equals the sector number because the header takes row 0.
        return (TableRow) ((TableLayout) activity.findViewById(R.id.tableLayoutResults)).getChildAt(sector);
    }

    private static String pilot(SectorSelectorActivity activity, int sector) {
        // Holds "CAPT", "FO" or "tbc".
        return ((TextView) row(activity, sector).getChildAt(2)).getText().toString();
    }

    /**
     * Counts rows 1 to 5 whose toggle is visible; the header row is skipped.
     */
    private static int shownSectors(SectorSelectorActivity activity) {
        int shown = 0;
        for (int sector = 1; sector <= 5; sector++) {
            shown += (row(activity, sector).getChildAt(0).getVisibility() == View.VISIBLE) ? 1 : 0;
        }
        return shown;
    }

    static Menu optionsMenu(SectorSelectorActivity activity) {
        // Runs the pending main-looper tasks first, so the toolbar menu has been built before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu();
    }

    @Test
    public void firstStartShowsDisclaimerBannerAndStartsUpgradeAndSignUp() {
        // No preferences are seeded here, so this is a first start.
        SectorSelectorActivity activity = Robolectric.setupActivity(SectorSelectorActivity.class);

        // sectorRadioButtons is indexed by sector count, so index 2 means two sectors are shown by
        // default.
        assertTrue(activity.sectorRadioButtons[2].isChecked());
        assertEquals(2, shownSectors(activity));
        assertEquals("Capt Only ", ((TextView) row(activity, 0).getChildAt(0)).getText().toString());
        assertEquals("tbc", pilot(activity, 1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        assertEquals("Pot luck", ((TextView) activity.findViewById(R.id.btnRefreshRandom)).getText().toString());

        // getNextStartedActivity pops started intents in start order, so sign-up is started before
        // the upgrade screen.
        assertEquals(SignUpActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(UpgradeSplashActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        android.app.AlertDialog disclaimer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Disclaimer", shadowOf(disclaimer).getTitle().toString());
        disclaimer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The idle lets the dialog's click handling run before the stored flag is checked;
        // accepting stores 1.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, prefs().getInt("DisplayDisclaimer", 0));
    }

    @Test
    public void openCountStartsUpgradeEverySeventhAndSignUpEverySeventeenthOpening() {
        // A count of 7 with the disclaimer accepted should start only the upgrade screen.
        prefs().edit().putInt("DisplayDisclaimer", 1).putInt("cntOpenedXtimes", 7)
                .putBoolean("SignupDialogOpened", false).commit();
        SectorSelectorActivity activity = Robolectric.setupActivity(SectorSelectorActivity.class);
        // No disclaimer is shown because DisplayDisclaimer is already 1.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(UpgradeSplashActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Each opening raises the count by one, so 7 becomes 8.
        assertEquals(8, prefs().getInt("cntOpenedXtimes", 0));

        // A count of 17 starts sign-up and, unlike 7, not the upgrade screen.
        prefs().edit().putInt("cntOpenedXtimes", 17).commit();
        activity = Robolectric.setupActivity(SectorSelectorActivity.class);
        assertEquals(SignUpActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // 34 is 2 × 17 and not a multiple of 7, so only sign-up would be due, and
        // RegistrationComplete suppresses it; nothing starts.
        prefs().edit().putInt("cntOpenedXtimes", 34).putBoolean("RegistrationComplete", true).commit();
        activity = Robolectric.setupActivity(SectorSelectorActivity.class);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void choosingSectorCountShowsThatManyRows() {
        returningUser();
        SectorSelectorActivity activity = Robolectric.setupActivity(SectorSelectorActivity.class);
        activity.sectorRadioButtons[4].performClick();
        assertEquals(4, shownSectors(activity));
        activity.sectorRadioButtons[1].performClick();
        assertEquals(1, shownSectors(activity));
    }

    @Test
    public void captOnlyTickShowsCaptAndUntickShowsTbc() {
        returningUser();
        SectorSelectorActivity activity = Robolectric.setupActivity(SectorSelectorActivity.class);
        // Ticking sets only that row's pilot to CAPT; row 1 keeps "tbc", and unticking restores
        // "tbc".
        row(activity, 2).getChildAt(0).performClick();
        assertEquals("CAPT", pilot(activity, 2));
        assertEquals("tbc", pilot(activity, 1));
        row(activity, 2).getChildAt(0).performClick();
        assertEquals("tbc", pilot(activity, 2));
    }

    @Test
    public void potLuckGivesEachShownSectorAPilotAndKeepsTickedCapt() {
        returningUser();
        SectorSelectorActivity activity = Robolectric.setupActivity(SectorSelectorActivity.class);
        // With three sectors shown and sector 3 ticked, pot luck fills rows 1 and 2 with CAPT or
        // FO, keeps row 3 as CAPT, and leaves hidden row 4 at "tbc".
        activity.sectorRadioButtons[3].performClick();
        row(activity, 3).getChildAt(0).performClick();
        activity.findViewById(R.id.btnRefreshRandom).performClick();
        for (int sector = 1; sector <= 2; sector++) {
            assertTrue(pilot(activity, sector).matches("CAPT|FO"));
        }
        assertEquals("CAPT", pilot(activity, 3));
        assertEquals("tbc", pilot(activity, 4));
    }

    @Test
    public void fiftyFiftySplitKeepsCaptainsAndFirstOfficersWithinOne() {
        returningUser();
        SectorSelectorActivity activity = Robolectric.setupActivity(SectorSelectorActivity.class);
        activity.sectorRadioButtons[5].performClick();
        row(activity, 1).getChildAt(0).performClick();
        // The split is random, so it is repeated 30 times to catch an uneven draw.
        for (int attempt = 0; attempt < 30; attempt++) {
            activity.findViewById(R.id.btnRefresh5050).performClick();
            int captains = 0;
            for (int sector = 1; sector <= 5; sector++) {
                captains += pilot(activity, sector).equals("CAPT") ? 1 : 0;
                assertTrue(pilot(activity, sector).matches("CAPT|FO"));
            }
            assertEquals("CAPT", pilot(activity, 1));
            // Five sectors split within one means 2 CAPT and 3 FO or the reverse, counting the
            // ticked sector 1 as a captain.
            assertTrue("captains " + captains, captains == 2 || captains == 3);
        }
    }

    @Test
    public void sectorCountOutlivesRecreationAndRotationIsHandledInPlace() {
        returningUser();
        ActivityController<SectorSelectorActivity> controller =
                Robolectric.buildActivity(SectorSelectorActivity.class).setup();
        controller.get().sectorRadioButtons[4].performClick();
        row(controller.get(), 1).getChildAt(0).performClick();

        // recreate destroys the instance and builds a new one, so the four-sector choice must
        // survive through the restored state.
        controller.recreate();
        SectorSelectorActivity recreated = controller.get();
        assertTrue(recreated.sectorRadioButtons[4].isChecked());
        // Only one count button stays checked after the restore.
        assertFalse(recreated.sectorRadioButtons[1].isChecked());
        assertEquals(4, shownSectors(recreated));

        int openCount = prefs().getInt("cntOpenedXtimes", 0);
        RuntimeEnvironment.setQualifiers("+land");
        // The same instance after configurationChange shows the activity handles the rotation
        // itself instead of being recreated. That handling lowers the stored open count by one.
        controller.configurationChange();
        assertSame(recreated, controller.get());
        assertEquals(openCount - 1, prefs().getInt("cntOpenedXtimes", 0));
    }

    private static Intent chosen(SectorSelectorActivity activity, int itemId) {
        // Calls the activity's options-item handling directly; no real menu tap is made.
        shadowOf(activity).clickMenuItem(itemId);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        // If the item started a chooser, the intent it wraps sits in EXTRA_INTENT; otherwise the
        // started intent is returned as is.
        return Intent.ACTION_CHOOSER.equals(intent.getAction())
                ? (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
    }

    @Test
    public void menuItemsOpenTheirDialogsAndScreens() {
        returningUser();
        SectorSelectorActivity activity = Robolectric.setupActivity(SectorSelectorActivity.class);
        Menu menu = optionsMenu(activity);
        // The Purchase item is present because no upgrade is stored.
        assertNotNull(menu.findItem(R.id.Purchase));
        assertNotNull(menu.findItem(R.id.Disclaimer));

        shadowOf(activity).clickMenuItem(R.id.Help);
        assertEquals("Help", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        shadowOf(activity).clickMenuItem(R.id.Disclaimer);
        // The Disclaimer item opens a dialog titled "About", not "Disclaimer".
        assertEquals("About", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        Intent rate = chosen(activity, R.id.Rate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertTrue(rate.getDataString().endsWith("details?id=com.drabeto.sectorselector"));
        assertTrue(chosen(activity, R.id.AllPlayStoreApps).getDataString().contains("developer?id=Cloudbase+Apps"));
        assertEquals(SignUpActivity.class.getName(), chosen(activity, R.id.Register).getComponent().getClassName());
        assertEquals(UpgradeSplashActivity.class.getName(), chosen(activity, R.id.Purchase).getComponent().getClassName());

        Intent feedback = chosen(activity, R.id.Feedback);
        assertEquals(Intent.ACTION_SEND, feedback.getAction());
        // The first EXTRA_EMAIL entry is the feedback recipient.
        assertEquals("feedback@cloudbase.example", feedback.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        Intent share = chosen(activity, R.id.Share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Sector Selector"));
    }
}
