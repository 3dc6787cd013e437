/*
 * Lets a crew choose how many sectors (1 to 5) they will fly, mark the sectors the Captain must
 * fly, and fill the rest with CAPT or FO by a coin flip or by a split kept close to 50/50.
 * onCreate builds the radio group and result table in code, and onStart shows only the rows up to
 * the chosen count; the radio listener and the two generate buttons drive the rest. The same
 * SharedPreferences file is shared with SignUpActivity: an open counter, a disclaimer flag, a
 * registration flag, a sign-up-opened flag and a purchase flag. These decide whether the upgrade
 * screen, sign-up screen, disclaimer, banner ad and Purchase menu item appear.
 */
package com.drabeto.sectorselector;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Calendar;
import java.util.Random;

public class SectorSelectorActivity extends AppCompatActivity {

    //Setup the variables for use in the rest of the activity.
    private String versionName = "";
    private int versionCode = 0;
    private SharedPreferences prefs;
    private boolean upgradePurchased;
    /**
     * Chosen number of sectors. It is also the index of the checked radio button, so it must stay
     * within 1 to 5. It starts at 2 and is restored from the saved bundle on recreation.
     */
    private int sectorCount = 2;

    /**
     * Index 0 of each six-slot array is never filled. Slots 1 to 5 line up with sector numbers and
     * with the view ids set in onCreate.
     */
    final RadioButton[] sectorRadioButtons = new RadioButton[6];
    RadioGroup sectorRadioGroup;
    /**
     * The three column headings of the results table's first row.
     */
    private final TextView[] resultHeaders = new TextView[3];
    private final CheckBox[] sectorCheckBoxes = new CheckBox[6];
    private final TextView[] sectorLabels = new TextView[6];
    private TextView[] sectorResultViews = new TextView[6];
    /**
     * Shared by both generation methods for the coin flips.
     */
    private Random random = new Random();

    //Disclaimer
    private static String getDisclaimerText()
    {
        Calendar calendar = Calendar.getInstance();
        return "Random Sector Generator"
                + "\n\n(c) Copyright " + calendar.get(Calendar.YEAR) + ".  All rights reserved."
                + "\nCloudbase Apps and its associated logos are trademarks.  The logo cannot be altered without the author's permission."
                + "\n\nThank you for using this software. We hope you found it helpful and recommend it to your friends and colleagues."
                + "\n\nDISCLAIMER"
                + "\nThis application is provided as is.  "
                + "\nThe information contained within this application is the sole interpretation of the author."
                + "\nWhile we make every effort to include accurate and reliable information, it does not guarantee or warrant that the information on this app is complete, accurate or up-to-date.  "
                + "\nWe accept no responsibility or liability for the content of this application, or for the consequences of any actions taken on the basis of the information provided."
                + "\n\nWe use advertising by Google Admob in this app.  By continuing to use this app you agree to this."
                + "\n\nMany thanks for using this application."
                + "\n\nThe Cloudbase Apps Team";
    }

    //This method will select the pilots to be flying the sectors randomly or using fifty-fifty
    void generateSectors(int methodType) {
        // Max4Each is half the sector count and may be fractional. For 5 sectors it is 2.5, so
        // either count may reach 2 before the split stops being forced. Both counters start at
        // zero on every call.
        int noCaptains = 0;
        int noFOs = 0;
        double Max4Each = sectorCount/2.0;

        //Start by rendering the checked ones with a capt.
        for (int intLoop=1; intLoop <= sectorCount; intLoop++) {
            // First pass: ticked sectors count as Captain sectors before any random choice.
            // Because of this, ticking more than half the sectors leaves every unticked one as FO
            // in 50/50 mode.
            if (sectorCheckBoxes[intLoop].isChecked()) {
                noCaptains++;
                sectorResultViews[intLoop].setText("CAPT");
            } else {
                sectorResultViews[intLoop].setText("tbc");
            }
        }

        // Assign a pilot to each of the selected sectors.
        for (int intLoop=1; intLoop <= sectorCount; intLoop++) {
            //If the sector was been selected as a Captains only, then assign Captain.
            if (sectorCheckBoxes[intLoop].isChecked()) {
                // Second pass: ticked sectors keep CAPT and are not counted again. The count from
                // the first pass already includes them.
                sectorResultViews[intLoop].setText("CAPT");
            }
            //Randomly assign the captains to the tbc ones.  For the 50/50 method, we need to keep a 50/50 split on them.
            else if (((noCaptains < Max4Each) && ((noFOs < Max4Each))) ||//Both still below half
                    (sectorCount%2!=0 && noCaptains < Max4Each && noFOs < Max4Each && (sectorCount - (noCaptains + noFOs) == 1) ||
                            //Odd number of sectors with one left
                            (methodType == 0))){ //Random

                //Random assignment
                if (random.nextInt(2) == 1) {
                    // Coin flip, used for every unticked sector in random mode (methodType 0). In
                    // 50/50 mode it is used only while both counts are below half. Example with 5
                    // sectors, none ticked: C, C, F, F leaves both counts at 2 (below 2.5), so the
                    // fifth sector is also a coin flip.
                    sectorResultViews[intLoop].setText("CAPT");
                    noCaptains++;
                } else {
                    sectorResultViews[intLoop].setText("FO");
                    noFOs++;
                }
            } else if (noCaptains < Max4Each) {
                //In this scenario we keep it 50/50
                sectorResultViews[intLoop].setText("CAPT");
                // 50/50 mode once FOs have reached half: the remaining sectors go to the Captain.
                // For example, with 4 sectors after F, F, the last two become CAPT.
                noCaptains++;
            }
            //Default is to assign the Remaining sectors to FO
            else
            {
                // Reached when Captains already fill half, so every remaining sector becomes FO.
                sectorResultViews[intLoop].setText("FO");
                noFOs++;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        // Each call lowers the stored open counter by one. That counter drives the every-7th and
        // every-17th launch prompts in onCreate.
        prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        int cntOpenedXTimes = prefs.getInt("cntOpenedXtimes",0);
        Log.i("SectorSelectorLog","From preference file" + cntOpenedXTimes);
        editor.putInt("cntOpenedXtimes", cntOpenedXTimes-1);    //Subtract one from the stored open count.
        editor.apply();
    }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Runs its steps in order: restore state, read prefs, set up ads, show prompts, update
            // the counter, then build the views. The listeners are attached last, so setting the
            // initial radio choice does not fire them.
            super.onCreate(savedInstanceState);

            // If this is a returning instance - get the saved variables
            if (savedInstanceState != null) {
                // Only the sector count is restored here. The ticks and results are not put back
                // by this code.
                sectorCount = savedInstanceState.getInt("intSectorsSelected");
            }

            setContentView(R.layout.activity_sector_selector);

            // Version name and code are shown in the disclaimer and About dialogs and in the
            // feedback email. If the lookup fails they keep their defaults of "" and 0.
            try {
                PackageManager manager = this.getPackageManager();
                PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
                versionName = info.versionName;
                versionCode = info.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

//Pull user preference information
            prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
            // The defaults make a first run show the disclaimer, treat the user as unregistered
            // and not upgraded, and use an open count of 0.
            int DisplayDisclaimer = prefs.getInt("DisplayDisclaimer",0);
            boolean blnRegistrationComplete = prefs.getBoolean("RegistrationComplete",false);
            int cntOpenedXTimes = prefs.getInt("cntOpenedXtimes",0);
            upgradePurchased = prefs.getBoolean("blnUpgradePurchased", false);

//Setup Banner Ad if not purchased
            if (upgradePurchased) {
                // The purchase hides the banner. No ad is requested in this case.
                AdView mAdView = findViewById(R.id.adView);
                mAdView.setVisibility(View.GONE);
            }

            if (!upgradePurchased) {
                // The counter is read before this launch updates it. A count of 0 (the first run),
                // 7, 14 and so on opens the upgrade screen.
                if (cntOpenedXTimes % 7 == 0) {
                    Intent intentUpgradeSplash = new Intent(this, UpgradeSplashActivity.class);
                    startActivity(intentUpgradeSplash);
                }

                // The completion listener is empty. The ad request below is built without waiting
                // for it.
                MobileAds.initialize(this,
                        new OnInitializationCompleteListener() {
                            @Override
                            public void onInitializationComplete(InitializationStatus initializationStatus) {
                            }
                        });

                AdView mAdView = findViewById(R.id.adView);

                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                // Only unpurchased users request and show a banner.
                mAdView.loadAd(adRequest);

                mAdView.setVisibility(View.VISIBLE);

            }

            Log.d("SectorSelectorLog", "Number of Sectors set at startup " + sectorCount);

//Load the Disclaimer if required
            if (DisplayDisclaimer == 0) {
                // The disclaimer is shown until it is accepted once.
                android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(SectorSelectorActivity.this);
                String message = SectorSelectorActivity.getDisclaimerText();

                alertDialogBuilder.setTitle("Disclaimer");
                // The dialog cannot be cancelled, so the user must press ACCEPT or Decline.
                alertDialogBuilder.setCancelable(false);

                alertDialogBuilder
                        .setMessage(message + "\n"
                                + "\n"
                                + " v" + versionName + "/" + versionCode)
                        .setPositiveButton("ACCEPT", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                SharedPreferences.Editor editor = prefs.edit();
                                // Storing 1 keeps the dialog from showing on later launches.
                                editor.putInt("DisplayDisclaimer", 1);
                                editor.apply();
                            }
                        })
                        .setNegativeButton("Decline", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Declining ends the whole app process, not just this activity.
                                int pid = android.os.Process.myPid();
                                android.os.Process.killProcess(pid);
                            }
                        });

                android.app.AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }

//Ask the user to Register if not already done
            if (!blnRegistrationComplete) {
                // Unregistered users are sent to sign-up when the count is 0, 17, 34 and so on. At
                // 0 this happens together with the upgrade screen on a first run.
                if (cntOpenedXTimes % 17 == 0) {
                    Intent newIntent = new Intent(SectorSelectorActivity.this, SignUpActivity.class);
                    startActivity(newIntent);
                }
            }

//Count how many times the user loads the app.
            int cntOpenedXtimes = prefs.getInt("cntOpenedXtimes",0);
            Log.i("SectorSelectorLog","Count opened from preference file " + cntOpenedXtimes);
            SharedPreferences.Editor editor = prefs.edit();
            // The flag defaults to true, so the first run, or a run after the sign-up screen was
            // left open, rewrites the same count instead of adding one. The flag is then cleared.
            // SignUpActivity sets it true when it opens, and its Cancel clears it and adds one
            // itself.
            boolean blnSignUpDialogOpened = prefs.getBoolean("SignupDialogOpened",true);
            if (blnSignUpDialogOpened)
            {
                editor.putInt("cntOpenedXtimes", cntOpenedXtimes);
                editor.putBoolean("SignupDialogOpened", false);
            }
            else
                editor.putInt("cntOpenedXtimes", cntOpenedXtimes+1);
            editor.apply();

//Setup the select sectors component on the main screen.
            LinearLayout layoutSectors = findViewById(R.id.layoutSectors);

            // The radio group is built in code, not in the layout. All five buttons share the same
            // weighted layout params, so they split the row evenly.
            sectorRadioGroup = new RadioGroup(this); //create the RadioGroup
            sectorRadioGroup.setOrientation(RadioGroup.HORIZONTAL);
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 1.0f;

            // Each button's id is its own number. This lets the change listener use the checked id
            // directly as the sector count.
            for (int intSelectSectorLoop = 1; intSelectSectorLoop <=5; intSelectSectorLoop++) {
                sectorRadioButtons[intSelectSectorLoop] = new RadioButton(this);
                sectorRadioGroup.addView(sectorRadioButtons[intSelectSectorLoop]);
                sectorRadioButtons[intSelectSectorLoop].setText(" " + intSelectSectorLoop + "     ");
                sectorRadioButtons[intSelectSectorLoop].setId(intSelectSectorLoop);
                sectorRadioButtons[intSelectSectorLoop].setLayoutParams(params);
            }
            layoutSectors.addView(sectorRadioGroup);
            // This relies on sectorCount being between 1 and 5. Slot 0 was never filled, so a
            // value outside that range has no button to check.
            sectorRadioButtons[sectorCount].setChecked(true);

//Now set up the table with check boxes for Captains.
            TableLayout tableLayoutResults = findViewById(R.id.tableLayoutResults);
            tableLayoutResults.setSaveFromParentEnabled(false); //Its rows reuse the radio buttons' ids 1-5: save only the radio buttons.
            TableRow tableRow = null;

            int intResultsLoop, intCount;

            // Pass 0 adds the header row. Passes 1 to 5 each add a checkbox, label and result cell
            // for that sector. Each row holds three cells, so every pass starts a new row.
            for (intResultsLoop = 0; intResultsLoop <= 5; intResultsLoop++) {
                intCount = tableLayoutResults.getChildCount();
                int intChildCount = 0;
                if (intCount > 0) {
                    tableRow = (TableRow) tableLayoutResults.getChildAt(intCount - 1);
                    intChildCount = tableRow.getChildCount();
                }

                // A new row is started when the table is empty or the last row already holds its
                // three cells.
                if (intCount == 0 || intChildCount == 3) {
                    tableRow = new TableRow(this);
                    tableLayoutResults.addView(tableRow);
                }
                if (intResultsLoop == 0) {
                    resultHeaders[0] = new TextView(this);
                    tableRow.addView(resultHeaders[0], TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                    resultHeaders[0].setText("Capt Only ");
                    resultHeaders[1] = new TextView(this);
                    tableRow.addView(resultHeaders[1], TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                    resultHeaders[1].setText(" Sector ");
                    resultHeaders[2] = new TextView(this);
                    tableRow.addView(resultHeaders[2], TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                    resultHeaders[2].setText(" PF");
                } else {
                    sectorCheckBoxes[intResultsLoop] = new CheckBox(this);
                    tableRow.addView(sectorCheckBoxes[intResultsLoop], TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                    // The checkbox, label and result view of a sector all take the sector number
                    // as their id. The click handler below reads the id to find its result cell.
                    sectorCheckBoxes[intResultsLoop].setId(intResultsLoop);
                    sectorCheckBoxes[intResultsLoop].setChecked(false);
                    sectorLabels[intResultsLoop] = new TextView(this);
                    tableRow.addView(sectorLabels[intResultsLoop], TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                    sectorLabels[intResultsLoop].setText(" - " + intResultsLoop + " - ");
                    sectorLabels[intResultsLoop].setId(intResultsLoop);
                    sectorResultViews[intResultsLoop] = new TextView(this);
                    tableRow.addView(sectorResultViews[intResultsLoop], TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                    sectorResultViews[intResultsLoop].setText("tbc");
                    sectorResultViews[intResultsLoop].setId(intResultsLoop);

                    sectorCheckBoxes[intResultsLoop].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Ticking a box marks that sector CAPT at once, and unticking it sets
                            // "tbc". No other result cell changes until a generate button is
                            // pressed.
                            int intSectorNumber = v.getId();
                            if (((CheckBox) v).isChecked()) {
                                sectorResultViews[intSectorNumber].setText("CAPT");

                            } else {
                                sectorResultViews[intSectorNumber].setText("tbc");
                            }
                        }
                    });
                }
            }

//Set up the tracking of the number of sectors selected
            sectorRadioGroup.setOnCheckedChangeListener(
                    new RadioGroup.OnCheckedChangeListener()
                    {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId)
                        {
//Setup the number of Sectors Flown from the Sectors Selected radio buttons.
                            sectorCount = sectorRadioGroup.getCheckedRadioButtonId();
                            // The checked id is the button's number (1 to 5), so it becomes the
                            // new sector count.
                            Log.d("SectorSelectorLog", "Number of Sectors selected " + sectorCount);
                            // Calling onStart reruns its show/hide loops, so only the rows up to
                            // the new count stay visible. Existing results are not regenerated.
                            onStart();
                        }
                    }
            );

//Set up the Generate random Selection button.
            Button btnGenerateRandomSelection = findViewById(R.id.btnRefreshRandom);
            // methodType 0 makes every unticked sector a coin flip.
            btnGenerateRandomSelection.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0)
                {
//Generate the sector selection
                    generateSectors(0);
                }
            });

//Set up the Generate 50/50 Selection button.
            Button btnGenerate5050Selection = findViewById(R.id.btnRefresh5050);
            // methodType 1 keeps the Captain/FO split as close to half as the ticks allow.
            btnGenerate5050Selection.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0)
                {
//Generate the sector selection
                    generateSectors(1);
                }
            });

        }

        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            boolean blnUpgrade = false;
            // The purchase flag is re-read each time the menu is built, so the Purchase item is
            // removed once an upgrade is stored.
            prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
            upgradePurchased = prefs.getBoolean("blnUpgradePurchased", blnUpgrade);

            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.sector_selector, menu);

            MenuCompat.setGroupDividerEnabled(menu, true);

            if (upgradePurchased) {
                menu.removeItem(R.id.Purchase);
            }

            return true;
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            Intent newIntent;

            // Handle item selection
            switch (item.getItemId()) {
                case R.id.Help:
                    // A fixed help text in a dismiss-only dialog.
                    android.app.AlertDialog.Builder alertDialogHelpBuilder = new android.app.AlertDialog.Builder(SectorSelectorActivity.this);
                    String headlineHelp = "Help";

                    String messageHelp = "1 - Select the desired number of sectors.\n\n" +
                            "2 - Tick the sectors the Captain must fly.\n\n" +
                            "3 - Pot luck generates randomly the sectors.\n    " +
                            "50/50 split ensures a fair distribution of sectors";

                    alertDialogHelpBuilder.setTitle(headlineHelp);
                    alertDialogHelpBuilder
                            .setMessage(messageHelp)
                            .setPositiveButton("OK", null);
                    AlertDialog alertDialogHelp = alertDialogHelpBuilder.create();
                    alertDialogHelp.show();
                    return true;

                case R.id.Rate:
// Let's start by getting the application's ID from things like the Manifest.
                    String id = getPackageName();
                    // Opens this app's own store listing, built from the package name.
                    Uri rateUri = Uri.parse("http://play.google.com/store/apps/details?id="
                            + id);
                    newIntent = new Intent(Intent.ACTION_VIEW, rateUri);
                    startActivity(newIntent);
                    return true;
                case R.id.Register:
                    newIntent = new Intent(SectorSelectorActivity.this, SignUpActivity.class);
                    startActivity(newIntent);
                    return true;
                case R.id.Feedback:
                    // The feedback email includes the package name and version, to identify the
                    // build being reported on.
                    final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    String[] recipients = new String[] {"feedback@cloudbase.example"};
                    intent.setType("text/email");
                    intent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
                    intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback");
                    intent.putExtra(Intent.EXTRA_TEXT, "Dear Sam,\nReference - " + getPackageName() + " v" + versionName + "/" + versionCode + "\n");
                    startActivity(Intent.createChooser(intent, "Send Feedback:"));
                    return true;
                case R.id.Purchase:
                    newIntent = new Intent(SectorSelectorActivity.this, UpgradeSplashActivity.class);
                    startActivity(newIntent);
                    return true;
                case R.id.Share:
                    // Shares a text naming this app's store listing and display name, through the
                    // system chooser.
                    Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);

                    String shareBody = "I've been using this app and think you'll like it too.  Check it out in the Play App Store.\n\n" +
                            "http://play.google.com/store/apps/details?id="+ getPackageName() +
                            "\n\n or search the Play Store using the name of the app :- \n\n" +
                            getString(R.string.app_name) +
                            "\n\nCheers.\n\n";
                    sendIntent.setType("text/email");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Check out this great app!");
                    sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    startActivity(Intent.createChooser(sendIntent, "Share this application with others:"));
                    return true;
                case R.id.AllPlayStoreApps:
                    Uri allAppsUri = Uri.parse("http://play.google.com/store/apps/developer?id=Cloudbase+Apps&hl=en_GB");
                    newIntent = new Intent(Intent.ACTION_VIEW, allAppsUri);
                    startActivity(newIntent) ;
                    return true;
                case R.id.Disclaimer:
                    // The same text as the first-run disclaimer plus the version, but titled
                    // About, dismissible and without the accept/decline choice.
                    android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(SectorSelectorActivity.this);
                    String message = SectorSelectorActivity.getDisclaimerText();

                    message = message
                            + "\n"
                            + "\n"
                            + " v" + versionName + "/" + versionCode;

                    alertDialogBuilder.setTitle("About");
                    alertDialogBuilder
                            .setMessage(message)
                            .setPositiveButton("OK", null);

                    android.app.AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();

                    return true;

                default:
                    // Unhandled ids are also reported as consumed.
                    return true;
            }
        }

        @Override
        protected void onRestart() {
            super.onRestart();
        }

        @Override
        protected void onResume() {
            super.onResume();
            // The purchase flag is re-read on every resume, so a purchase made in another activity
            // hides the banner when this screen returns.
            prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
            upgradePurchased = prefs.getBoolean("blnUpgradePurchased", false);
            if (upgradePurchased) {
                AdView mAdView = findViewById(R.id.adView);
                mAdView.setVisibility(View.GONE);
                // Forces onCreateOptionsMenu to run again, which removes the Purchase item.
                invalidateOptionsMenu();
            }

            if (!upgradePurchased) {
                AdView mAdView = findViewById(R.id.adView);
                mAdView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Saves the sector count under the key that onCreate reads back.
         */
        @Override
        protected void onSaveInstanceState(Bundle outState) {
            // We always call the super class to save the view hierarchy
            super.onSaveInstanceState(outState);

            // Store the sectors variable
            outState.putInt("intSectorsSelected", sectorCount);
        }

        @Override
        protected void onStart() {
            // It also runs from the radio listener, not only from the lifecycle, so it must work
            // on views that are already built.
            super.onStart();

            Log.d("SectorSelectorLog", "Number of Sectors now set " + sectorCount);
            // Shows rows 1 to sectorCount. For a count of 3, rows 1 to 3 are shown.
            for (int intSectorLoop=sectorCount; intSectorLoop > 0; intSectorLoop--)
            {
                sectorCheckBoxes[intSectorLoop].setVisibility(View.VISIBLE);
                sectorLabels[intSectorLoop].setVisibility(View.VISIBLE);
                sectorResultViews[intSectorLoop].setVisibility(View.VISIBLE);
            }

            // Hides every row above the count. For a count of 3, rows 4 and 5 are removed from the
            // layout (GONE), not just made invisible.
            for (int intSectorLoop=5; intSectorLoop > sectorCount; intSectorLoop--)
            {
                sectorCheckBoxes[intSectorLoop].setVisibility(View.GONE);
                sectorLabels[intSectorLoop].setVisibility(View.GONE);
                sectorResultViews[intSectorLoop].setVisibility(View.GONE);
            }
        }
}
