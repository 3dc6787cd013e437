/*
 * Shows a window sized like a dialog that collects a first name, last name and email, plus two
 * marketing-consent switches. Subscribe checks the email on the UI thread, then on a new thread
 * records the registration in the shared preferences and sends the contact to Mailchimp before
 * closing. Cancel clears the sign-up flag, adds one to the open counter and closes. Opening the
 * screen sets the sign-up flag, which SectorSelectorActivity reads to decide whether to count a
 * launch. The list reference and the two permission ids come from native methods in a loaded
 * library.
 */
package com.drabeto.sectorselector;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;

import com.mailchimp.sdk.api.model.Contact;
import com.mailchimp.sdk.api.model.ContactStatus;
import com.mailchimp.sdk.core.MailchimpSdkConfiguration;
import com.mailchimp.sdk.main.Mailchimp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * The activity implements the click listener itself, so both buttons share the one onClick and are
 * told apart by view id.
 */
public class SignUpActivity extends Activity implements View.OnClickListener {
    //Setup the variables for the activity
    private String versionName = "";
    private int versionCode = 0;
    private SharedPreferences prefs;

//The marketing fields.
    private EditText firstNameField;
    private EditText lastNameField;
    private EditText emailField;
    private Switch myMarketingSwitch;
    private Switch thirdPartyMarketingSwitch;

//Set up the mailing list subscription code.
    private String licenceType;
    /**
     * Called from the background thread started in onClick, so the network calls do not run on the
     * UI thread.
     */
    @SuppressLint("SimpleDateFormat")
    private void subscribeContact(String email, String firstName, String lastName){

        try {
            Date currentTime = Calendar.getInstance().getTime();

//Central contact subscription processing.
            MailchimpSdkConfiguration.Builder mcCentralBuilder = new MailchimpSdkConfiguration.Builder(getApplicationContext(), getmcSignupRef());
            mcCentralBuilder.isDebugModeEnabled(false);
            mcCentralBuilder.isAutoTaggingEnabled(true);
            // Initialised on every subscription. The shared instance then makes three
            // createOrUpdateContact calls keyed on the same email: first the subscribed status,
            // then the two permissions from the switches, then the merge fields and tags.
            Mailchimp.initialize(mcCentralBuilder.build());

//Subscription management and handling.
            Mailchimp client = Mailchimp.sharedInstance();

//Setup the information we need to track about the user's device etc.
            String locale = getResources().getConfiguration().locale.getCountry();
            Log.i("InterviewTrainerLog", "The local is " + locale);
            // Read from the same purchase flag the main screen uses.
            licenceType = (prefs.getBoolean("blnUpgradePurchased", false)) ? "PAID" : "FREE";

//Setup the dates we need to track
            String changeMonth = new SimpleDateFormat("MM").format(currentTime);
            // Each value is formatted from the same instant, so month, year, full date and week
            // number agree. The week number follows the device's default locale rules.
            String changeYear = new SimpleDateFormat("yyyy").format(currentTime);
            String changeDate = new SimpleDateFormat("MM/dd/yyyy").format(currentTime);
            String changeWeek = new SimpleDateFormat("ww").format(currentTime);

//Add the contact.
            client.createOrUpdateContact(new Contact.Builder(email)
            .setContactStatus(ContactStatus.SUBSCRIBED)
            .build());
            Log.i("InterviewTrainerLog", "Contact added as Subscribed");

//Add the marketing permissions.
            client.createOrUpdateContact(new Contact.Builder(email)
                    .setMarketingPermission(getmcMyMarketing(), myMarketingSwitch.isChecked())
                    .setMarketingPermission(getmcThirdPartyMarketing(), thirdPartyMarketingSwitch.isChecked())
                    .build());
            Log.i("InterviewTrainerLog", "Marketing added as Subscribed");

//Finally add some merge fields so we can group contact information and also some additional data on the app's use.
            client.createOrUpdateContact(new Contact.Builder(email)
                    .setMergeField("FNAME", firstName)
                    .setMergeField("LNAME", lastName)
                    .setMergeField("FREEORPAID", licenceType)
                    .setMergeField("APP_NAME", getPackageName())
                    .setMergeField("MONTH_CHNG", changeMonth)
                    .setMergeField("YEAR_CHNGD", changeYear)
                    .setMergeField("DATE_CHNGD", changeDate)
                    .setMergeField("LOCALE", locale)
                    .setMergeField("WEEK_CHNG", changeWeek)
                    .addTag(getPackageName())
                    .addTag(getPackageName() + " Version " + versionName)
                    .addTag(getPackageName() + " Version Code " + String.valueOf(versionCode))
                    .build());
        } finally {
            // The activity closes even if a call above throws. The exception still ends the
            // background thread.
            finish();
        }
    }

    //These native methods pass back keys and other config from the native library.
    public native String getmcSignupRef();
    /**
     * These supply the marketing permission ids that are paired with the two switches.
     */
    public native String getmcMyMarketing();
    public native String getmcThirdPartyMarketing();

    static {
        // Runs once when the class is loaded, before any of the native methods above can be
        // called.
        System.loadLibrary("information");
    }

    /**
     * Posts to the UI thread, so callers on any thread can use it. Pressing OK only dismisses the
     * dialog.
     */
    private void showErrorDialog(final String message)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(SignUpActivity.this);
                builder.setMessage(message);
                builder.setPositiveButton("OK",new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {

                    }
                });
                builder.create();
                builder.show();
            }
        });
    }

    @Override
    public void onClick(View v){
        Log.d(getClass().getName(), "Clicked: " + v.toString());
        // Only the Subscribe and Cancel buttons are handled. Clicks on any other view do nothing.
        switch (v.getId()){
            case R.id.SubscribeButton:
                Pattern pattern = Patterns.EMAIL_ADDRESS;
                // Only an address matching the platform email pattern starts the sign-up. Anything
                // else gets the error dialog and the screen stays open.
                if(pattern.matcher(emailField.getText().toString()).matches()) {
                    Log.e("InterviewTrainerLog", "email valid");
                    Runnable runnable = new Runnable() {
                        public void run() {
//Get the various field text boxes.
                            emailField = findViewById(R.id.EMailField);
                            firstNameField = findViewById(R.id.FNameField);
                            lastNameField = findViewById(R.id.LNameField);
                            // Registration is marked complete before the network calls run. This
                            // stops the main screen's every-17th-launch prompt even if those calls
                            // fail.
                            SharedPreferences.Editor editor = prefs.edit();

                            editor.putBoolean("RegistrationComplete", true);
                            editor.putBoolean("SignupDialogOpened", false);
                            editor.putString("txtEmail.getText().toString()", "default@email.com");
                            editor.apply();

//Here we generate the subscription request
                            subscribeContact(emailField.getText().toString(), firstNameField.getText().toString(), lastNameField.getText().toString());
                        }
                    };

//Run it on a separate thread.
                    Thread mythread = new Thread(runnable);
                    // The thread is not joined. The activity closes itself from subscribeContact.
                    mythread.start();
                }
                else {
                    Log.e("InterviewTrainerLog", "email invalid");
                    // The dialog is shown over this screen, so the entered text stays for
                    // correction.
                    showErrorDialog("Please enter a valid email address.");
                }

                break;
            case R.id.CancelButton:
                //Simply close the activity
                SharedPreferences.Editor editor = prefs.edit();
                // Cancel adds one to the counter itself. The main screen skips its own increment
                // while the flag it reads is still true.
                editor.putBoolean("SignupDialogOpened", false);
                int cntOpenedXTimes = prefs.getInt("cntOpenedXtimes",0);
                editor.putInt("cntOpenedXtimes", cntOpenedXTimes+1);
                editor.apply();

//Clear out the EditText fields
                emailField.setText("");
                firstNameField.setText("");
                lastNameField.setText("");

                // The screen closes with nothing sent and RegistrationComplete left false, so the
                // prompt returns on a later qualifying launch.
                finish();
                break;
        }
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window is sized and the views wired before the flag is written.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        setTitle(getText(R.string.mc_dialog_title));

        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // The window takes 80% of the screen width and 70% of its height. For 1080 by 1920 pixels
        // that is 864 by 1344.
        int width = dm.widthPixels;
        int height = dm.heightPixels;

//Setup the best size for this dialogue
        getWindow().setLayout((int) (width * 0.8),(int) (height * 0.7));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

//Set up the dialogue view and buttons.
        emailField = findViewById(R.id.EMailField);
        firstNameField = findViewById(R.id.FNameField);
        lastNameField = findViewById(R.id.LNameField);
        Button btnSubscribe = findViewById(R.id.SubscribeButton);
        btnSubscribe.setOnClickListener(this);
        Button btnCancel = findViewById(R.id.CancelButton);
        btnCancel.setOnClickListener(this);
        myMarketingSwitch = findViewById(R.id.swMyMarketing);
        // Both consent switches start on, and subscribeContact sends their state at submit time.
        myMarketingSwitch.setChecked(true);
        thirdPartyMarketingSwitch = findViewById(R.id.swThirdPartyMarketing);
        thirdPartyMarketingSwitch.setChecked(true);

//Record that the sign-up dialogue has been opened.
        prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Marks this screen as opened. The main screen then keeps the open count unchanged on its
        // next launch unless Cancel or Subscribe clears the flag first.
        editor.putBoolean("SignupDialogOpened", true);
        editor.apply();
    }
}
