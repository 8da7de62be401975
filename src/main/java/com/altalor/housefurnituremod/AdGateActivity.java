/*
 * Gates the way into MainActivity behind a content page with ads: it shows an image and texts
 * passed in the launching intent, a banner, and an interstitial that plays when Continue is
 * pressed or when the activity tries to finish. The personalizedAds flag is read from a consent
 * preference in onCreate and can be changed through the consent form in the options menu; it
 * chooses the request type for each ad load built afterwards. onResume starts the interstitial
 * load, whose callbacks then load the banner, and openMainAfterAd tells proceedToNext whether a
 * closed interstitial leads to MainActivity or to finishing. A one-time rating prompt appears once
 * the current time passes a threshold kept as a string resource.
 */
package com.altalor.housefurnituremod;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.net.MalformedURLException;
import java.net.URL;

public class AdGateActivity extends AppCompatActivity {

    // Flag to indicate if we should open MainActivity after the interstitial, instead of finishing.
    private boolean openMainAfterAd;

    /**
     * Holds a loaded interstitial that has not been shown yet; it is null when none has loaded,
     * once showing starts, or after a load or show failure, and finish() and onResume both test
     * for that null.
     */
    private InterstitialAd interstitialAd;
    /**
     * Bound in onCreate; its listener's onAdLoaded makes it visible, and it is hidden again before
     * any interstitial is shown.
     */
    private AdView bannerAd;

    private Button openAppButton;
    private Button continueButton;


    private TextView titleView;
    private TextView subtitleView;
    private TextView descriptionView;

    String titleText;
    String subtitleText;
    String descriptionText;
    String fileName;
    String imageName;






    // Keys stored in SharedPreferences.
    public static final String RATING_PREFS_NAME = "Du5qwfiqo5i6g2";
    /**
     * RATING_PREFS_NAME and CONSENT_PREFS_NAME name preference files, while RATING_SHOWN_KEY and
     * CONSENT_PREF_KEY name boolean entries inside them.
     */
    private static final String RATING_SHOWN_KEY = "Vmrxd3zzxf5cfa";
    public static final String CONSENT_PREFS_NAME = "vgfxjl8uxzx7ea";
    /**
     * The consent entry stores true for non-personalized ads, so an absent entry reads as false
     * and leaves personalized ads on.
     */
    private static final String CONSENT_PREF_KEY = "wqpzy76w9nqllmn";

    /**
     * True means plain ad requests, false means requests carrying the npa extra; set in onCreate
     * and by saveConsentChoice.
     */
    private boolean personalizedAds;

    private ConsentForm consentForm;

    /**
     * Builds and loads a consent form that offers both personalized and non-personalized ads; the
     * form is displayed only from onConsentFormLoaded, after the asynchronous load has finished.
     */
    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            // A MalformedURLException is swallowed and leaves privacyUrl null, which is still
            // passed to the builder.
            privacyUrl = new URL(getString(R.string.Cxs6zflvmuk4m));
        } catch (MalformedURLException e) {
        }
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // consentForm is read from the field here; build() has assigned it before
                        // load() is called at the end of the method.
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Any status other than PERSONALIZED, including NON_PERSONALIZED and
                        // UNKNOWN, is saved as a refusal; userPrefersAdFree is not used.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            saveConsentChoice(true);
                        } else {
                            saveConsentChoice(false);
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // A form error is stored as a refusal, so non-personalized ads are used
                        // from then on.
                        saveConsentChoice(false);
                    }

                })
                .withNonPersonalizedAdsOption()
                .withPersonalizedAdsOption()
                .build();
        consentForm.load();
    }

    private void saveConsentChoice(boolean accepted) {
        // The stored flag marks non-personalized ads, so it is the inverse of the choice.
        Boolean nonPersonalizedAds = !accepted;
        // Save the consent choice in SharedPreferences.
        SharedPreferences prefs = getSharedPreferences(CONSENT_PREFS_NAME, MODE_PRIVATE);
        // commit() writes synchronously before personalizedAds changes; ads already loaded keep
        // their old request type, and only requests built after this call use the new choice.
        prefs.edit().putBoolean(CONSENT_PREF_KEY, nonPersonalizedAds).commit();
        personalizedAds = accepted;
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu.
        MenuInflater inflater = getMenuInflater();
        // The items of this menu are handled in onOptionsItemSelected; returning true makes the
        // menu show.
        inflater.inflate(R.menu.cph2vylfrkytaom5d, menu);
        return true;
    }

    /**
     * Loads the banner ad.
     */
    private void loadBannerAd() {
        AdRequest adRequest;
        // Personalized requests are plain; otherwise the AdMob adapter receives an extras bundle
        // with npa set to 1, the library's flag for non-personalized ads.
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        bannerAd.loadAd(adRequest);
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Show the banner ad once it's loaded.
                bannerAd.setVisibility(View.VISIBLE);
            }

            // Failures are ignored, so the banner keeps whatever visibility it already had.
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }
        });
    }

    /**
     * Loads the interstitial ad.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        // Loads asynchronously with the ad unit id in string resource Dt9lg2isxzulzdnj; both
        // callbacks end in loadBannerAd, so the banner request always waits for the interstitial's
        // result.
        InterstitialAd.load(this, getString(R.string.Dt9lg2isxzulzdnj), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                // Every way out of the full-screen ad, dismissal or a failure to show, ends in
                // proceedToNext.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // When this runs, openMainAfterAd decides the target: true after Continue
                        // starts MainActivity, false after finish() closes this activity.
                        proceedToNext();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Clearing the reference before proceedToNext matters when that call
                        // re-enters finish(): if the reference were still set, finish() would try
                        // to show the ad again.
                        interstitialAd = null;
                        proceedToNext();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Clear reference to avoid reshowing.
                        interstitialAd = null;
                    }
                });
                // After interstitial is loaded, load the banner.
                loadBannerAd();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
                // In case the interstitial fails, still load and show the banner.
                loadBannerAd();
            }
        });
    }

    /**
     * Shows the interstitial ad if available; otherwise, proceeds to the next activity.
     */
    private void showInterstitialOrContinue() {
        // The banner is hidden before the interstitial shows and stays hidden if the activity
        // moves on directly.
        bannerAd.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            // With no interstitial loaded, Continue goes straight to proceedToNext, which opens
            // MainActivity because the click handler set openMainAfterAd.
            proceedToNext();
        }
    }

    /**
     * Proceeds to next activity based on the flag.
     */
    private void proceedToNext() {
        // Trace: Continue sets the flag to true, so MainActivity starts and this activity stays in
        // the back stack; finish() sets it to false, so a closed ad re-enters finish(), which then
        // reaches super.finish().
        if (openMainAfterAd) {
            startActivity(new Intent(this, MainActivity.class));
        }
        else {
            finish();
        }
    }







    /**
     * Overrides the default finish to show an interstitial if one is loaded.
     * The activity only finishes once no interstitial is pending.
     */
    @Override
    public void finish() {
        // Set flag to false so that proceedToNext() simply finishes this activity.
        openMainAfterAd = false;
        bannerAd.setVisibility(View.GONE);
        // finish() is re-entered through proceedToNext() after the interstitial closes. By then
        // onAdShowedFullScreenContent or onAdFailedToShowFullScreenContent has nulled the
        // reference, so the second pass reaches super.finish().
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            super.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs after onCreate and on each return to the foreground, for example coming back from
        // MainActivity after the interstitial has been shown and cleared; an ad loaded but not yet
        // shown is kept rather than replaced.
        if(interstitialAd == null) {
            loadInterstitialAd();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.okn5z6tgyeinj);
        // Check consent preferences.
        SharedPreferences consentPrefs = getSharedPreferences(CONSENT_PREFS_NAME, MODE_PRIVATE);
        // With the default of false, a user who has never answered gets personalized ads until the
        // consent form is used.
        boolean npa = consentPrefs.getBoolean(CONSENT_PREF_KEY, false);
        if (npa) {
            personalizedAds = false;
        }
        else {
            personalizedAds = true;
        }

        // Initialize the banner ad view.
        bannerAd = findViewById(R.id.bannerAdView);






        // Prompt the user to rate the app
        long currentTimeSeconds = System.currentTimeMillis() / 1000;

        // Build an AlertDialog to prompt the user for a rating.
        if (currentTimeSeconds > Long.parseLong(getString(R.string.iwezl9lo))) {

            // The prompt is considered only once the current Unix time in seconds exceeds the
            // number parsed from string resource iwezl9lo; the stored flag then limits it to a
            // single showing.
            SharedPreferences ratingPrefs = getSharedPreferences(RATING_PREFS_NAME, MODE_PRIVATE);

            boolean isRatingShown = ratingPrefs.getBoolean(RATING_SHOWN_KEY, false);

            if (!isRatingShown) {
                try {
                    //rating window
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    View dialogView = inflater.inflate(R.layout.tdm4oqer, null);

                    final RatingBar ratingBar = dialogView.findViewById(R.id.q3pp5gyef2);

                    alertDialog.setTitle(getString(R.string.Tkq9d0hsds2u8va));
                    alertDialog.setMessage(getString(R.string.Pqd4vhr9gcs9b));
                    alertDialog.setPositiveButton(getString(R.string.Rtf3uhiik), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // getRating returns a float, so 4.0 or 5.0 stars open the store page
                            // while 3.5 shows the toast.
                            if (ratingBar.getRating() >= 4) {
                                try {
                                    // The market scheme opens the store app; if no activity
                                    // handles it, ActivityNotFoundException falls back to the web
                                    // store page for the same package id.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName())));
                                }
                                catch (ActivityNotFoundException e) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                                }
                            } else {
                                Toast.makeText(AdGateActivity.this, getString(R.string.Ae4tuemiilogxjld), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    // Back and outside taps cannot dismiss it, so the positive button is the only
                    // way out.
                    alertDialog.setCancelable(false);
                    alertDialog.setView(dialogView);
                    alertDialog.show();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                // The flag is written after the try block, so it is set even if building or
                // showing the dialog threw, and the prompt is never attempted again.
                SharedPreferences.Editor editor = ratingPrefs.edit();
                editor.putBoolean(RATING_SHOWN_KEY, true);
                editor.commit();


            }
        }



        // Retrieve content passed from previous activities.
        imageName = getIntent().getStringExtra("Gmjf2prfqytclas9");
        // Each extra is read by a fixed key, and one the launching intent did not set comes back
        // as null.
        titleText = getIntent().getStringExtra("rt4yht5fe");
        subtitleText = getIntent().getStringExtra("Jiab3xamdtwqtquc");
        descriptionText = getIntent().getStringExtra("vwvvkbq");
        fileName = getIntent().getStringExtra("yvpphps0eh4");

        // Build the drawable resource name and set it as the image.
        ImageView image = findViewById(R.id.J1lzgc2);
        // The drawable name is a fixed prefix, then imageName, then a trailing a; for example
        // imageName 7 gives qmbxmcoutchqn7a, and getIdentifier returns 0 when no drawable has that
        // name.
        int imageResId = getResources().getIdentifier("qmbxmcoutchqn" + imageName + "a", "drawable", getPackageName());
        image.setImageResource(imageResId);

        // Find and bind UI elements.
        titleView = findViewById(R.id.Ctzybjzjx9k1vr4w);
        subtitleView = findViewById(R.id.xfolltr1t6pdw);
        descriptionView = findViewById(R.id.Pvefrncpv6vf3);

        titleView.setText(titleText);
        subtitleView.setText(subtitleText);
        descriptionView.setText(descriptionText);

        openAppButton = findViewById(R.id.Aslsepsdr2gq16jo);
        continueButton = findViewById(R.id.d0azjuguhjm3);


        // Set click listener for the "Open App" button.
        openAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up the launcher intent for the package named in string resource
                // up1uieynibuzxsdvx; it is null when that package is not installed or has no
                // launchable activity, and that case shows the dialog instead.
                Intent intent = getPackageManager().getLaunchIntentForPackage(getString(R.string.up1uieynibuzxsdvx));
                if (intent != null) {
                    // The other app is started in a new task, not on top of this activity's task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(AdGateActivity.this);
                    builder.setTitle(getString(R.string.U6rc1haaslx24n))
                            .setMessage(getString(R.string.qfjz6fqyp4sfgsfo))
                            .setPositiveButton(getString(R.string.Azhits0g6euy), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // The single button only dismisses the dialog.
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            }
        });

        // Set click listener for the "Continue" button.
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the flag before showing means each path, a dismissed ad, a failed show
                // or no ad at all, ends by starting MainActivity.
                openMainAfterAd = true;
                showInterstitialOrContinue();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.Gjj2zefk8uk7mn40) {
            // Opens the URL from string resource Cxs6zflvmuk4m, the same one given to the consent
            // form; any failure, such as no app to view it, is silently ignored.
            Uri uri = Uri.parse(getString(R.string.Cxs6zflvmuk4m));
            try {
                Intent privacyIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(privacyIntent);
            } catch (Exception exception) {
            }
        }
        if (id == R.id.M1dacswa7cy7uj8) {
            try {
                // Lets the user change the stored consent choice; exceptions while building or
                // loading the form are swallowed.
                showConsentForm();
            } catch (Exception exception) {
            }
        }

        // Returns true for every item, including ids that neither branch matches, so no selection
        // is passed on to the superclass.
        return true;
    }
}
