/*
 * Shows a furniture item's icon, title, subtitle and description taken from the launching intent,
 * then runs a staged progress display while copying a bundled asset into app-private storage. The
 * start button launches a background progress thread and the copy. The continue button appears
 * only after both progress phases end; it shows an interstitial ad and then opens
 * FurnitureLoadingActivity with the same five extras. Ad requests follow personalizedAdsAllowed,
 * which onCreate reads from shared preferences and the consent form in the options menu updates.
 * The progress field is shared between the worker thread and the runnables it posts to the UI
 * handler.
 */
package com.altalor.housefurnituremod;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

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

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

public class LoadingActivity extends AppCompatActivity {

    /**
     * Shared preferences file name; it is public, so other classes can open the same file.
     */
    public static final String PREFS_NAME = "vgfxjl8uxzx7ea";
    /**
     * Key of the stored non-personalized flag, whose value is the inverse of
     * personalizedAdsAllowed.
     */
    private static final String CONSENT_PREF_KEY = "wqpzy76w9nqllmn";

    private ProgressBar progressBar;
    /**
     * Step counter of the current phase, 0 to 100. The worker thread writes it and the posted UI
     * runnables read it, so each runnable shows the value at the time it runs, not the value when
     * it was posted.
     */
    private int progress = 0;
    /**
     * Created during construction on the main thread, so posted runnables run there and may touch
     * views.
     */
    private Handler handler = new Handler();
    String itemCode, title, subtitle, description, fileName;
    private TextView titleView, subtitleView, descriptionView;
    private Button startButton;
    private TextView statusText, percentText;
    private Button continueButton;
    private InterstitialAd interstitialAd;
    private ConsentForm consentForm;
    private AdView bannerAdView;
    /**
     * True when the continue button started the ad flow, so proceedToNextScreen opens the detail
     * screen. finish clears it, so a dismissed ad ends the activity instead.
     */
    private boolean openDetailAfterAd;
    /**
     * Chooses between a plain request and one with the npa extra in both ad loaders.
     */
    private boolean personalizedAdsAllowed;

    /**
     * Loads the consent form and shows it as soon as loading finishes; the choice is saved only
     * when the user closes it.
     */
    private void showConsentForm() {

        URL privacyUrl = null;
        // If the resource text is not a valid URL, the exception is swallowed and the builder
        // receives null.
        try {
            privacyUrl = new URL(getString(R.string.Cxs6zflvmuk4m));
        } catch (MalformedURLException e) {
        }

        ConsentFormListener listener = new ConsentFormListener() {
            @Override
            public void onConsentFormLoaded() {
                consentForm.show();
            }

            @Override
            public void onConsentFormOpened() {
            }

            @Override
            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                // Any status other than PERSONALIZED, including non-personalized or unknown, is
                // saved as a refusal.
                if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                    savePersonalizedAdsChoice(true);
                } else {
                    savePersonalizedAdsChoice(false);
                }
            }

            @Override
            public void onConsentFormError(String errorDescription) {
            }
        };

        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(listener)
                .withNonPersonalizedAdsOption()
                .withPersonalizedAdsOption()
                .build();
        // Loading is asynchronous. show happens in onConsentFormLoaded, which relies on the
        // consentForm field being assigned just above.
        consentForm.load();
    }

    /**
     * Persists the choice and updates the field, so later requests follow it without a restart;
     * for example, accepting stores false and sets personalizedAdsAllowed to true.
     */
    private void savePersonalizedAdsChoice(boolean isConsentAccepted) {
        Boolean nonPersonalizedAds = !isConsentAccepted;

        getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(CONSENT_PREF_KEY, nonPersonalizedAds)
                .commit();
        personalizedAdsAllowed = isConsentAccepted;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.cph2vylfrkytaom5d, menu);
        return true;
    }

    /**
     * Requests a banner with the same personalization rule as the interstitial and reveals the
     * view only when an ad arrives, since showInterstitial and finish hide it.
     */
    private void loadBannerAd() {
        AdRequest adRequest;
        if (personalizedAdsAllowed) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            // The npa extra set to "1" asks AdMob for non-personalized ads.
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        bannerAdView.loadAd(adRequest);
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAdView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        });
    }

    /**
     * Loads the interstitial using the ad unit from resources. Whether it loads or fails, the
     * banner load starts afterwards, so the banner always waits for this callback.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest;
        if (personalizedAdsAllowed) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        InterstitialAd.load(this, getString(R.string.I3qrush), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                // Routes both dismissal and show failure to proceedToNextScreen, so the flow
                // continues whatever the ad does.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        proceedToNextScreen();
                    }
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        interstitialAd = null;
                        proceedToNextScreen();
                    }
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Clearing on show means a later finish or showInterstitial call takes the
                        // no-ad path instead of showing the same ad again.
                        interstitialAd = null;
                    }
                });
                loadBannerAd();
            }
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
                loadBannerAd();
            }
        });
    }

    /**
     * Called by the continue button. With an ad loaded, navigation waits for the dismissal
     * callback; otherwise it proceeds at once.
     */
    private void showInterstitial() {
        bannerAdView.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            proceedToNextScreen();
        }
    }

    /**
     * Reached directly or after an ad. The extras forward the values read in onCreate under the
     * same keys.
     */
    private void proceedToNextScreen() {
        if (openDetailAfterAd) {
            Intent intent = new Intent(LoadingActivity.this, FurnitureLoadingActivity.class);
            intent.putExtra("Gmjf2prfqytclas9", itemCode);
            intent.putExtra("rt4yht5fe", title);
            intent.putExtra("Jiab3xamdtwqtquc", subtitle);
            intent.putExtra("vwvvkbq", description);
            intent.putExtra("yvpphps0eh4", fileName);
            startActivity(intent);
        } else {
            // With openDetailAfterAd false, this call happens after a dismissal, when
            // interstitialAd is already null, so finish falls through to super.finish.
            finish();
        }
    }

    /**
     * Shows an ad before closing. For example, with an ad loaded, finish shows it, dismissal calls
     * proceedToNextScreen, which calls finish again, and the field cleared on show lets
     * super.finish run.
     */
    @Override
    public void finish() {
        openDetailAfterAd = false;
        bannerAdView.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            super.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (interstitialAd == null) {
            loadInterstitialAd();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yt2bk3as4t);

        // The stored flag is true only when the user picked non-personalized ads, so a missing key
        // (default false) means personalized ads are allowed. A new choice in the consent form
        // also sets the field, so later ad loads follow it.
        if (getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(CONSENT_PREF_KEY, false)) {
            personalizedAdsAllowed = false;
        } else {
            personalizedAdsAllowed = true;
        }

        bannerAdView = findViewById(R.id.bannerAdView);

        itemCode = getIntent().getStringExtra("Gmjf2prfqytclas9");
        title = getIntent().getStringExtra("rt4yht5fe");
        subtitle = getIntent().getStringExtra("Jiab3xamdtwqtquc");
        description = getIntent().getStringExtra("vwvvkbq");
        fileName = getIntent().getStringExtra("yvpphps0eh4");

        ImageView icon = findViewById(R.id.J1lzgc2);
        // Builds the drawable name from the item code between a fixed prefix and suffix;
        // getIdentifier returns 0 when no drawable has that name.
        String iconName = "qmbxmcoutchqn" + itemCode + "a";
        icon.setImageResource(getResources().getIdentifier(iconName, "drawable", getPackageName()));

        titleView = findViewById(R.id.Ctzybjzjx9k1vr4w);
        subtitleView = findViewById(R.id.xfolltr1t6pdw);
        descriptionView = findViewById(R.id.Pvefrncpv6vf3);
        titleView.setText(title);
        subtitleView.setText(subtitle);
        descriptionView.setText(description);

        startButton = findViewById(R.id.Qnfb3ds);
        continueButton = findViewById(R.id.Iat9gznim);
        statusText = findViewById(R.id.H2celnypnhgdrvzn);
        progressBar = findViewById(R.id.C0xu58srlen);
        percentText = findViewById(R.id.Gqjp1wxoz);
        // Stays hidden until the second progress phase ends.
        continueButton.setVisibility(View.INVISIBLE);

        // Runs on a worker thread: a pause, a first phase of 100 steps, another pause, a second
        // phase of 100 steps, and finally showing the continue button. Sleeping here keeps the UI
        // thread responsive.
        Runnable progressRunnable = new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(1726);
                while (progress < 100) {
                    Random random = new Random();
                    // nextInt(425) yields 0 to 424, so each step waits 5 to 429 ms; a full phase
                    // averages about 100 × 217 ms, roughly 21.7 seconds.
                    int delay1 = random.nextInt(425) + 4 + 1;
                    progress++;
                    SystemClock.sleep(delay1);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(progress);
                            percentText.setText(String.valueOf(progress) + "%");
                        }
                    });
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        percentText.setText("100%");
                        statusText.setText(getString(R.string.rgrmp0s1l));
                    }
                });

                SystemClock.sleep(1826);
                // Reset between phases so the second loop runs 100 steps again.
                progress = 0;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        statusText.setText(getString(R.string.vqktb0r3i7kywe));
                    }
                });

                while (progress < 100) {
                    Random random = new Random();
                    // nextInt(365) yields 0 to 364, so each step waits 5 to 369 ms, about 18.7
                    // seconds per phase on average.
                    int delay2 = random.nextInt(365) + 4 + 1;
                    progress++;
                    SystemClock.sleep(delay2);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(progress);
                            percentText.setText(String.valueOf(progress) + "%");
                        }
                    });
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        percentText.setText("100%");
                        // Reset on the UI thread after the last update; the continue click resets
                        // it again.
                        progress = 0;
                        continueButton.setVisibility(View.VISIBLE);
                        statusText.setText(getString(R.string.Jtccxpkz9));
                    }
                });
            }
        };

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays disabled until continue is pressed, so a second progress thread cannot
                // start alongside the first.
                startButton.setEnabled(false);
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                percentText.setVisibility(View.VISIBLE);
                statusText.setText(getString(R.string.cnlcn0kei1oeb));
                statusText.setVisibility(View.VISIBLE);
                continueButton.setVisibility(View.INVISIBLE);

                // The thread starts before the copy, and the copy below runs on the UI thread
                // inside this click handler.
                new Thread(progressRunnable).start();

                try {
                    // The asset name is the item code followed by a suffix from resources. The
                    // target is the private file named by the fileName extra, which is overwritten
                    // on each press.
                    InputStream inputStream = getAssets().open(itemCode + getString(R.string.Yqgsahfg5h4zh));
                    try (FileOutputStream fileOutputStream = openFileOutput(fileName, Context.MODE_PRIVATE)) {
                        byte[] buffer = new byte[1024];
                        try {
                            int length;
                            // read returns -1 at end of stream; the loop also stops on a
                            // zero-length read.
                            while ((length = inputStream.read(buffer)) > 0) {
                                fileOutputStream.write(buffer, 0, length);
                            }
                        } finally {
                            inputStream.close();
                            fileOutputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (Throwable t) {
                    // a missing asset or any other failure is ignored silently
                }
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the start state before the ad, so returning to this screen allows
                // another run.
                startButton.setEnabled(true);
                progressBar.setVisibility(View.INVISIBLE);
                percentText.setVisibility(View.INVISIBLE);
                statusText.setVisibility(View.INVISIBLE);
                continueButton.setVisibility(View.INVISIBLE);
                progress = 0;
                percentText.setText("");

                // Set before showInterstitial so the ad's dismissal callback opens the detail
                // screen.
                openDetailAfterAd = true;
                showInterstitial();
            }
        });
    }

    /**
     * Every item, recognized or not, returns true, so all selections are reported as handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.Gjj2zefk8uk7mn40) {
            // Uses the same resource as the consent form's privacy URL. A failure to start a
            // viewer, such as no app handling the URI, is ignored.
            Uri uri = Uri.parse(getString(R.string.Cxs6zflvmuk4m));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (Exception e) {
            }
            return true;
        } else if (id == R.id.M1dacswa7cy7uj8) {
            try {
                // Exceptions while building or loading the form are swallowed.
                showConsentForm();
            } catch (Exception e) {
            }
            return true;
        } else {
            return true;
        }
    }
}
