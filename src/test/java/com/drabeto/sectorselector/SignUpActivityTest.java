/*
 * Robolectric tests drive SignUpActivity and read back the audience the Mailchimp class stores.
 * That class keeps one JSON contact per email address in preferences named "mailchimp-" plus the
 * SDK key. fill sets up the activity and types an email and a name. subscribe clicks Subscribe,
 * waits for the activity to finish, and parses the stored contact; UpgradeSplashActivityTest
 * reuses it. The tests also check the "MyPrefs" flags and the open count that sign-up and cancel
 * write.
 */
package com.drabeto.sectorselector;

import static com.drabeto.sectorselector.SectorSelectorActivityTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {

    private static SignUpActivity fill(String email) {
        SignUpActivity activity = Robolectric.setupActivity(SignUpActivity.class);
        ((EditText) activity.findViewById(R.id.EMailField)).setText(email);
        ((EditText) activity.findViewById(R.id.FNameField)).setText("Amelia");
        ((EditText) activity.findViewById(R.id.LNameField)).setText("Earhart");
        return activity;
    }

    private static String audience(SignUpActivity activity) {
        // Matches the Mailchimp preferences name, so the stored audience is found only when
        // getmcSignupRef returns the SDK key the activity configures.
        return "mailchimp-" + activity.getmcSignupRef();
    }

    // Subscribes on the activity's own thread and returns the contact that the mailing list then holds.
    static JSONObject subscribe(SignUpActivity activity) throws Exception {
        activity.findViewById(R.id.SubscribeButton).performClick();
        // Polls at most 500 times at 10 ms, about 5 seconds, because the activity finishes only
        // after the contact update returns.
        for (int wait = 0; wait < 500 && !activity.isFinishing(); wait++) {
            Thread.sleep(10);
        }
        // Fails the test if the activity did not finish within the wait.
        assertTrue(activity.isFinishing());
        String email = ((EditText) activity.findViewById(R.id.EMailField)).getText().toString();
        return new JSONObject(activity.getSharedPreferences(audience(activity), 0).getString(email, null));
    }

    @Test
    public void subscribingSendsTheContactToTheMailingList() throws Exception {
        SignUpActivity activity = fill("amelia@example.com");
        ((Switch) activity.findViewById(R.id.swThirdPartyMarketing)).setChecked(false);
        JSONObject contact = subscribe(activity);

        assertTrue(prefs().getBoolean("RegistrationComplete", false));
        assertEquals("SUBSCRIBED", contact.getString("status"));
        JSONObject permissions = contact.getJSONObject("marketingPermissions");
        // The activity's own marketing permission is stored as true even though the test never
        // sets it.
        assertTrue(permissions.getBoolean(activity.getmcMyMarketing()));
        assertFalse(permissions.getBoolean(activity.getmcThirdPartyMarketing()));
        JSONObject mergeFields = contact.getJSONObject("mergeFields");
        assertEquals("Amelia", mergeFields.getString("FNAME"));
        assertEquals("Earhart", mergeFields.getString("LNAME"));
        // "FREE" because no upgrade flag is stored in "MyPrefs".
        assertEquals("FREE", mergeFields.getString("FREEORPAID"));
        assertEquals("com.drabeto.sectorselector", mergeFields.getString("APP_NAME"));
        assertEquals("com.drabeto.sectorselector", contact.getJSONArray("tags").getString(0));
        // Three tags are stored, and the first is the package name.
        assertEquals(3, contact.getJSONArray("tags").length());
    }

    @Test
    public void invalidEmailShowsErrorAndStoresNothing() {
        SignUpActivity activity = fill("not-an-email");
        activity.findViewById(R.id.SubscribeButton).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The error text is read from the standard message view of the latest dialog.
        assertEquals("Please enter a valid email address.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Neither the registration flag nor any audience entry is written, and the activity stays
        // open.
        assertFalse(prefs().contains("RegistrationComplete"));
        assertTrue(activity.getSharedPreferences(audience(activity), 0).getAll().isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void cancelCountsAnOpeningClearsTheFieldsAndCloses() {
        // Cancel should raise the count by one, from 5 to 6.
        prefs().edit().putInt("cntOpenedXtimes", 5).commit();
        SignUpActivity activity = fill("amelia@example.com");
        activity.findViewById(R.id.CancelButton).performClick();

        assertEquals(6, prefs().getInt("cntOpenedXtimes", 0));
        // The default passed is true, so false proves the activity wrote false.
        assertFalse(prefs().getBoolean("SignupDialogOpened", true));
        assertEquals("", ((EditText) activity.findViewById(R.id.EMailField)).getText().toString());
        assertTrue(activity.isFinishing());
    }
}
