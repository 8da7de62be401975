/*
 * Shows one furniture item passed in through intent extras, runs a fake two-stage progress display
 * on a background thread, and then sends the user through an interstitial ad to AdGateActivity. Ad
 * personalization comes from a stored consent flag that onCreate reads and the consent form
 * rewrites when it closes. onResume requests an interstitial whenever none is held, and that load
 * callback, success or failure, then requests the banner. The launchNextScreen flag decides
 * whether a closed or failed interstitial leads to starting AdGateActivity or to finishing this
 * activity.
 */
package com.altalor.housefurnituremod;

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

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

public class FurnitureLoadingActivity extends AppCompatActivity {

    /**
     * Key for the inverted consent flag in the prefsName preferences file; prefsName is public
     * static, so code outside this class can open the same file.
     */
    private static final String consentPrefKey = "wqpzy76w9nqllmn";
    public static final String prefsName = "vgfxjl8uxzx7ea";

    /**
     * Holds a loaded interstitial until it is shown. Null means none is ready, which makes
     * showInterstitialAd and finish skip the ad and makes onResume request a new one.
     */
    private InterstitialAd interstitialAd;
    private AdView bannerAdView;
    private ConsentForm consentForm;
    private boolean personalizedAds;
    /**
     * Set true only by the continue button and reset to false by finish. openNextScreen reads it
     * after an ad closes to choose between starting AdGateActivity and finishing.
     */
    private boolean launchNextScreen;

    private TextView titleView;
    private TextView subtitleView;
    private TextView descriptionView;
    private TextView statusView;
    private TextView percentView;
    private ProgressBar progressBar;
    private Button startButton;
    private Button continueButton;

    /**
     * Written by the loading thread and read by the UI runnables when they run, not when they are
     * posted, so the shown percentage can jump ahead by several steps.
     */
    private int progress = 0;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so runnables posted from the loading thread touch views there.
     */
    private Handler uiHandler = new Handler();

    String furnitureCode;
    String titleText;
    String subtitleText;
    String descriptionText;
    String fileName;

    private void showConsentForm() {
        URL privacyUrl = null;
        // A malformed URL leaves privacyUrl null, and the builder is still called with it.
        try { privacyUrl = new URL(getString(R.string.Cxs6zflvmuk4m));
        } catch (MalformedURLException ignored) { }

        consentForm = new ConsentForm.Builder(FurnitureLoadingActivity.this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // load() is asynchronous, so the form can only be shown from this callback
                        // once loading has finished.
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() { }

                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Only PERSONALIZED counts as consent. NON_PERSONALIZED and UNKNOWN both
                        // save false, which means non-personalized ads.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            saveConsentChoice(true);
                        } else {
                            saveConsentChoice(false);
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) { }
                })
                .withNonPersonalizedAdsOption()
                .withPersonalizedAdsOption()
                .build();
        consentForm.load();
    }

    /**
     * The stored flag is inverted: true means non-personalized ads. Personalized stores false
     * (nonPersonalizedAds = false); any other status stores true. onCreate reads it with the
     * same meaning.
     */
    private void saveConsentChoice(boolean isPersonalized) {
        Boolean nonPersonalizedAds = !isPersonalized;
        // commit() writes synchronously, so the choice is on disk before the callback returns. It
        // takes effect for the next ad requests, not for ads already requested.
        getSharedPreferences(prefsName, MODE_PRIVATE)
                .edit().putBoolean(consentPrefKey, nonPersonalizedAds).commit();
        personalizedAds = isPersonalized;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.cph2vylfrkytaom5d, menu);
        return true;
    }

    private void loadBannerAd() {
        AdRequest adRequest = null;
        // Built the same way as in loadInterstitialAd. Without personalization, the "npa" = "1"
        // extra on AdMobAdapter requests non-personalized ads.
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(
                    AdMobAdapter.class, extras).build();
        }
        bannerAdView.loadAd(adRequest);
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The banner appears only after a successful load. A failed load leaves its
                // visibility unchanged.
                bannerAdView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAdFailedToLoad(LoadAdError adError) { }
        });
    }

    private void loadInterstitialAd() {
        AdRequest adRequest = null;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(
                    AdMobAdapter.class, extras).build();
        }
        // The ad unit id comes from a string resource. The callback runs later, so interstitialAd
        // stays null until then.
        InterstitialAd.load(this,
                getString(R.string.Qumjemxrfl),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // interstitialAd needs no clearing here because
                                // onAdShowedFullScreenContent already set it to null.
                                openNextScreen();
                            }
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                interstitialAd = null;
                                openNextScreen();
                            }
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Clearing on show keeps the same ad from being shown twice and
                                // lets the next onResume load a fresh one.
                                interstitialAd = null;
                            }
                        });
                        // The banner is requested only once the interstitial load has finished, on
                        // both the success and the failure path.
                        loadBannerAd();
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                        loadBannerAd();
                    }
                });
    }

    private void showInterstitialAd() {
        bannerAdView.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(FurnitureLoadingActivity.this);
        } else {
            openNextScreen();
        }
    }

    /**
     * Passes on the same five extras under the same keys that onCreate read. This activity stays
     * on the back stack, and returning to it runs onResume, which loads a new interstitial.
     */
    private void openNextScreen() {
        if (launchNextScreen) {
            Intent nextScreen = new Intent(FurnitureLoadingActivity.this,
                    AdGateActivity.class);
            nextScreen.putExtra("Gmjf2prfqytclas9", furnitureCode);
            nextScreen.putExtra("rt4yht5fe", titleText);
            nextScreen.putExtra("Jiab3xamdtwqtquc", subtitleText);
            nextScreen.putExtra("vwvvkbq", descriptionText);
            nextScreen.putExtra("yvpphps0eh4", fileName);
            startActivity(nextScreen);
        } else {
            // Going back through finish works like this: finish sets launchNextScreen false and
            // shows the ad; dismissal calls openNextScreen, which lands here; finish runs again
            // with interstitialAd already null, so super.finish closes the activity.
            finish();
        }
    }

    /**
     * Any finish call shows a held interstitial first. The real finish happens only when no ad is
     * held, either right away or through the ad callbacks and openNextScreen.
     */
    @Override
    public void finish() {
        launchNextScreen = false;
        bannerAdView.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(FurnitureLoadingActivity.this);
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
        setContentView(R.layout.ofipy1gca1du);

        // A stored true means non-personalized, so it maps to personalizedAds false. When the key
        // is missing, the default false gives personalized ads.
        if (getSharedPreferences(prefsName, MODE_PRIVATE).getBoolean(consentPrefKey, false)) {
            personalizedAds = false;
        } else {
            personalizedAds = true;
        }
        bannerAdView = findViewById(R.id.bannerAdView);
        furnitureCode = getIntent().getStringExtra("Gmjf2prfqytclas9");
        titleText = getIntent().getStringExtra("rt4yht5fe");
        subtitleText = getIntent().getStringExtra("Jiab3xamdtwqtquc");
        descriptionText = getIntent().getStringExtra("vwvvkbq");
        fileName = getIntent().getStringExtra("yvpphps0eh4");

        ImageView imageView = findViewById(R.id.J1lzgc2);
        // For example, a furnitureCode of "12" gives "qmbxmcoutchqn12b". getIdentifier returns 0
        // when no drawable has that name.
        String drawableName = "qmbxmcoutchqn" + furnitureCode + "b";
        int drawableId = getResources().getIdentifier(drawableName, "drawable", getPackageName());
        imageView.setImageResource(drawableId);

        titleView = findViewById(R.id.Ctzybjzjx9k1vr4w);
        subtitleView = findViewById(R.id.xfolltr1t6pdw);
        descriptionView = findViewById(R.id.Pvefrncpv6vf3);

        titleView.setText(titleText);
        subtitleView.setText(subtitleText);
        descriptionView.setText(descriptionText);

        startButton = findViewById(R.id.ihzhkoc);
        continueButton = findViewById(R.id.Iat9gznim);
        statusView = findViewById(R.id.H2celnypnhgdrvzn);
        progressBar = findViewById(R.id.C0xu58srlen);
        percentView = findViewById(R.id.Gqjp1wxoz);

        continueButton.setVisibility(View.INVISIBLE);

        Runnable loadingTask = new Runnable() {
            public void run() {
                // Runs off the UI thread, so these sleeps do not block the UI. Every view change
                // goes through uiHandler.
                SystemClock.sleep(1681);
                while (progress < 100) {
                    Random random = new Random();
                    // nextInt(465) gives 0 to 464, plus 5 gives 5 to 469 ms per step. Over 100
                    // steps this stage takes between about 0.5 s and 46.9 s, plus the 1681 ms
                    // opening pause.
                    int duration = random.nextInt(465) + 4 + 1;
                    progress++;
                    SystemClock.sleep(duration);
                    uiHandler.post(new Runnable() {
                        public void run() {
                            progressBar.setProgress(progress);
                            percentView.setText(String.valueOf(progress) + "%");
                        }
                    });
                }

                uiHandler.post(new Runnable() {
                    public void run() {
                        percentView.setText("100%");
                        statusView.setText(getString(R.string.httjlonk));
                    }
                });

                SystemClock.sleep(1781);
                // Resets progress for the second stage. The bar is not cleared, and the next
                // posted update sets it from the new count.
                progress = 0;

                uiHandler.post(new Runnable() {
                    public void run() {
                        statusView.setText(getString(R.string.yvmw4abiqiq));
                    }
                });

                while (progress < 100) {
                    Random random = new Random();
                    // nextInt(345) plus 5 gives 5 to 349 ms per step, so 100 steps take between
                    // about 0.5 s and 34.9 s.
                    int duration = random.nextInt(345) + 4 + 1;
                    progress++;
                    SystemClock.sleep(duration);
                    uiHandler.post(new Runnable() {
                        public void run() {
                            progressBar.setProgress(progress);
                            percentView.setText(String.valueOf(progress) + "%");
                        }
                    });
                }

                uiHandler.post(new Runnable() {
                    public void run() {
                        percentView.setText("100%");
                        progress = 0;
                        // The continue button becomes visible only in this final runnable, after
                        // the thread's loops are done. Start stays disabled until continue is
                        // pressed, so only one loading thread runs at a time.
                        continueButton.setVisibility(View.VISIBLE);
                        statusView.setText(getString(R.string.Vgk5m2f7t8zj));
                    }
                });
            }
        };

        startButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Disabling start here, on the UI thread, keeps a second tap from starting another
                // loading thread.
                startButton.setEnabled(false);
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                percentView.setVisibility(View.VISIBLE);
                statusView.setText(getString(R.string.Pqkaijog4rc06movd));
                statusView.setVisibility(View.VISIBLE);
                continueButton.setVisibility(View.INVISIBLE);
                new Thread(loadingTask).start();
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startButton.setEnabled(true);
                progressBar.setVisibility(View.INVISIBLE);
                percentView.setVisibility(View.INVISIBLE);
                statusView.setVisibility(View.INVISIBLE);
                continueButton.setVisibility(View.INVISIBLE);
                progress = 0;
                percentView.setText("");
                // Set before showInterstitialAd, so both a dismissed ad and a missing ad lead to
                // AdGateActivity instead of finishing.
                launchNextScreen = true;
                showInterstitialAd();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // Opens the same privacy URL resource that the consent form uses. Any exception, such as
        // no app handling the view intent, is swallowed.
        if (itemId == R.id.Gjj2zefk8uk7mn40) {
            Uri webUrl = Uri.parse(getString(R.string.Cxs6zflvmuk4m));
            Intent intent = new Intent(Intent.ACTION_VIEW, webUrl);
            try { startActivity(intent);
            } catch (Exception error) { }
        } else if (itemId == R.id.M1dacswa7cy7uj8) {
            // Lets the user open the consent form again. A new choice applies only to ad requests
            // made after it is saved.
            try { showConsentForm();
            } catch (Exception error) { }
        }
        // Returns true for every item, including ids not matched above.
        return true;
    }
}
