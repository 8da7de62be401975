/*
 * Main menu screen that turns each menu tap into five strings and passes them to LoadingActivity,
 * after an interstitial ad if one is loaded. On each resume with no interstitial held, it shows
 * the loading layout, initializes the Mobile Ads SDK and loads an interstitial. Only when that
 * load ends does it reveal the menu and request the banner. The personalization choice is read
 * from shared preferences in onCreate and can be changed through the toolbar consent form. Both ad
 * request builders read it, so it decides whether their requests carry the non-personalized extra.
 */
package com.altalor.housefurnituremod;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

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
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.net.MalformedURLException;
import java.net.URL;

public class MainActivity extends AppCompatActivity{
    /**
     * Payload for the detail screen. Each menu click listener writes these just before
     * showAdThenDetail, and openDetailScreen reads them later, possibly from an interstitial
     * callback, so they must keep the last click's values until then.
     */
    String selectedCategory, itemTitle, itemSubtitle, itemFileName, itemDescription;

    // AdMob
    private AdView bannerAd;
    /**
     * Holds a loaded ad that has not yet been shown. It becomes null once the ad is shown or fails
     * to show, and a null value is what makes onResume start a new load.
     */
    private InterstitialAd interstitialAd;

    /**
     * Toggled as a pair: the loading layout is visible while an interstitial load is pending, and
     * the menu is visible once that load ends either way.
     */
    private LinearLayout loadingLayout, menuLayout;

    /**
     * True unless the stored preference says non-personalized. The ad request builders read it
     * when they run, so a change made by saveConsent affects only requests made afterwards.
     */
    private boolean personalizedAds;
    /**
     * These must equal the preference name and key in SplashActivity, which writes the first
     * consent choice that onCreate here reads back.
     */
    public static final String PREFS_NAME = "vgfxjl8uxzx7ea";
    private static final String CONSENT_PREF_KEY = "wqpzy76w9nqllmn";

    // Consent Form
    private ConsentForm consentForm;
    /**
     * Builds the consent form with both ad options and starts loading it. If the privacy URL
     * string does not parse, the exception is swallowed and the builder receives null.
     */
    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.Cxs6zflvmuk4m));
        } catch (MalformedURLException e) {
        }

        consentForm = new ConsentForm.Builder(MainActivity.this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // The form is shown only after loading finishes, and by then consentForm
                        // already holds the built form, because it is assigned before load() is
                        // called.
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                        // Consent form was displayed.
                    }

                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Any status other than PERSONALIZED, including UNKNOWN, is saved as
                        // non-personalized. saveConsent also sets personalizedAds, so the new
                        // choice applies to the next ad requests.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            saveConsent(true);
                        } else {
                            saveConsent(false);
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                    }

                })
                .withNonPersonalizedAdsOption()
                .withPersonalizedAdsOption()
                .build();
        consentForm.load();
    }
    // Stores true when the user asked for non-personalized ads
    private void saveConsent(boolean isPersonalized) {
        Boolean nonPersonalizedAds = !isPersonalized;
        // commit() writes synchronously, so the value is on disk before this returns.
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        settings.edit().putBoolean(CONSENT_PREF_KEY, nonPersonalizedAds).commit();
        // Updating the field keeps the in-memory choice in step with the stored one without
        // re-reading preferences.
        personalizedAds = isPersonalized;
    }

    // ToolBar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the toolbar items that onOptionsItemSelected handles; returning true makes the
        // menu display.
        getMenuInflater().inflate(R.menu.cph2vylfrkytaom5d, menu);
        return true;
    }

    // Banner and interstitial ads
    private void loadBannerAd() {
        AdRequest adRequest;
        // The "npa" extra set to "1" asks AdMob for non-personalized ads; without the extra, a
        // default request is sent.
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
        // The banner only becomes visible in onAdLoaded. After showAdThenDetail hides it, it
        // reappears when a later banner load succeeds, which happens after the next interstitial
        // load on resume.
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                bannerAd.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Code to be executed when an ad request fails.
            }
        });
    }
    private void loadInterstitialAd() {
        AdRequest adRequest;
        // Uses the same personalization rule as the banner request, so both ads follow one stored
        // choice.
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        // Whichever way the load ends, the loading layout is swapped for the menu layout and
        // the banner request starts. The banner is therefore requested only after the interstitial
        // attempt finishes.
        InterstitialAd.load(this, getString(R.string.Ha5cestvowb), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                // Keeping the ad here stops onResume from starting another load while this one is
                // still unshown.
                interstitialAd = ad;
                loadingLayout.setVisibility(View.GONE);
                menuLayout.setVisibility(View.VISIBLE);
                // Every outcome of show() leads to openDetailScreen: after dismissal, or straight
                // away if the ad fails to show.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        openDetailScreen();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        interstitialAd = null;
                        openDetailScreen();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Cleared as soon as the ad is on screen, so when the user returns from
                        // the detail screen, onResume finds null and loads a fresh ad.
                        interstitialAd = null;
                    }
                });
                loadBannerAd();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                // With null here, a later menu click goes straight to openDetailScreen through
                // showAdThenDetail.
                interstitialAd = null;
                loadingLayout.setVisibility(View.GONE);
                menuLayout.setVisibility(View.VISIBLE);
                loadBannerAd();
            }
        });
    }
    /**
     * Hides the banner before leaving. With an ad held, the detail screen opens from the ad's
     * callbacks; otherwise it opens at once.
     */
    private void showAdThenDetail() {
        bannerAd.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(MainActivity.this);
        } else {
            openDetailScreen();
        }
    }
    /**
     * Sends the five strings from the last click as extras under fixed string keys; anything that
     * reads these extras has to use the same keys.
     */
    private void openDetailScreen() {
        Intent intent = new Intent(MainActivity.this, LoadingActivity.class);
        intent.putExtra("Gmjf2prfqytclas9", selectedCategory);
        intent.putExtra("rt4yht5fe", itemTitle);
        intent.putExtra("Jiab3xamdtwqtquc", itemSubtitle);
        intent.putExtra("vwvvkbq", itemDescription);
        intent.putExtra("yvpphps0eh4", itemFileName);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips reloading while an unshown ad is held, for example when the menu is resumed
        // without any click in between.
        if (interstitialAd == null) {
            loadingLayout.setVisibility(View.VISIBLE);
            menuLayout.setVisibility(View.GONE);
            // Initialization runs again on each resume that reaches here, and the interstitial
            // load waits for its completion callback.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    loadInterstitialAd();
                }
            });
        }
    }


    // OnCreate -----------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the inflated views use it.
        setTheme(R.style.Theme_MyTheme);
        setContentView(R.layout.activity_main);

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // The default of false means that when nothing is stored yet, ads are personalized.
        boolean nonPersonalizedAds = settings.getBoolean(CONSENT_PREF_KEY, false);
        if (nonPersonalizedAds) {
            personalizedAds = false;
        } else {
            personalizedAds = true;
        }

        // These lookups must happen here, because onResume runs after onCreate and toggles these
        // views.
        loadingLayout = findViewById(R.id.z3uathbmo);
        menuLayout = findViewById(R.id.Qkxxqpx);
        bannerAd = findViewById(R.id.bannerAdView);

        // Category "1". Every category has a layout and a button whose listeners set the same five
        // values, so both views lead to the same detail screen.
        final ConstraintLayout modsListBtn = findViewById(R.id.Dirbcfb);
        modsListBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectedCategory = "1";
                itemTitle = getString(R.string.hik7gndtklqx);
                itemSubtitle = getString(R.string.z2zcbabrwlawdh);
                itemDescription = getString(R.string.axxicfi);
                itemFileName = getString(R.string.l6ahsf577vopjg1ne);
                showAdThenDetail();
            }
        });
        // Same values as the layout listener above; changing one without the other would make the
        // two views open different content.
        final Button modsListButton = findViewById(R.id.Hr5fugt14fdb1cz);
        modsListButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectedCategory = "1";
                itemTitle = getString(R.string.hik7gndtklqx);
                itemSubtitle = getString(R.string.z2zcbabrwlawdh);
                itemDescription = getString(R.string.axxicfi);
                itemFileName = getString(R.string.l6ahsf577vopjg1ne);
                showAdThenDetail();
            }
        });

        // Category "2" follows the same pattern with its own resource set; the category is passed
        // as a string, not a number.
        final ConstraintLayout maxSettingsBtn = findViewById(R.id.Lczmdcxkwxmhq);
        maxSettingsBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectedCategory = "2";
                itemTitle = getString(R.string.Yeawkh61jz0);
                itemSubtitle = getString(R.string.Pbtv6eqpjq);
                itemDescription = getString(R.string.qmt1xwadhjcpfb);
                itemFileName = getString(R.string.N2oizdlh);
                showAdThenDetail();
            }
        });
        final Button maxSettingsButton = findViewById(R.id.U9uyyoju);
        maxSettingsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectedCategory = "2";
                itemTitle = getString(R.string.Yeawkh61jz0);
                itemSubtitle = getString(R.string.Pbtv6eqpjq);
                itemDescription = getString(R.string.qmt1xwadhjcpfb);
                itemFileName = getString(R.string.N2oizdlh);
                showAdThenDetail();
            }
        });

        // Category "3"; its title, subtitle, description and file name all come from string
        // resources at click time.
        final ConstraintLayout obtainItemsBtn = findViewById(R.id.D3kjnvf2vg);
        obtainItemsBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectedCategory = "3";
                itemTitle = getString(R.string.y4eurevh);
                itemSubtitle = getString(R.string.qz3qvcp36x3klaaoo);
                itemDescription = getString(R.string.Ocdetmvlrlmkbg);
                itemFileName = getString(R.string.Qcghhzfqaom);
                showAdThenDetail();
            }
        });
        final Button obtainItemsButton = findViewById(R.id.M2nxxoc3249);
        obtainItemsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectedCategory = "3";
                itemTitle = getString(R.string.y4eurevh);
                itemSubtitle = getString(R.string.qz3qvcp36x3klaaoo);
                itemDescription = getString(R.string.Ocdetmvlrlmkbg);
                itemFileName = getString(R.string.Qcghhzfqaom);
                showAdThenDetail();
            }
        });

        // Category "4", with the layout and button sharing one set of values.
        final ConstraintLayout howToPlaceBtn = findViewById(R.id.Icpo8vyt8k6mi);
        howToPlaceBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectedCategory = "4";
                itemTitle = getString(R.string.dzgwipjruy4cq5);
                itemSubtitle = getString(R.string.Roemclvnnj4t09);
                itemDescription = getString(R.string.fzbt5i5irr0j5);
                itemFileName = getString(R.string.atnrdjh);
                showAdThenDetail();
            }
        });
        final Button howToPlaceButton = findViewById(R.id.Qndilc8laxqjunq);
        howToPlaceButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectedCategory = "4";
                itemTitle = getString(R.string.dzgwipjruy4cq5);
                itemSubtitle = getString(R.string.Roemclvnnj4t09);
                itemDescription = getString(R.string.fzbt5i5irr0j5);
                itemFileName = getString(R.string.atnrdjh);
                showAdThenDetail();
            }
        });

        // Category "5", same pattern.
        final ConstraintLayout howToCraftBtn = findViewById(R.id.khatz3dl);
        howToCraftBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectedCategory = "5";
                itemTitle = getString(R.string.v6dhifmeqorw7g);
                itemSubtitle = getString(R.string.O3nxyn37kty);
                itemDescription = getString(R.string.Cfwi1ctx9);
                itemFileName = getString(R.string.Ucpjrmowwbw);
                showAdThenDetail();
            }
        });
        final Button howToCraftButton = findViewById(R.id.O1bmtk04q3emgmb);
        howToCraftButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectedCategory = "5";
                itemTitle = getString(R.string.v6dhifmeqorw7g);
                itemSubtitle = getString(R.string.O3nxyn37kty);
                itemDescription = getString(R.string.Cfwi1ctx9);
                itemFileName = getString(R.string.Ucpjrmowwbw);
                showAdThenDetail();
            }
        });

        // Category "6", same pattern.
        final ConstraintLayout modInfoSaveBtn = findViewById(R.id.kv4gasx);
        modInfoSaveBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectedCategory = "6";
                itemTitle = getString(R.string.x89jv1h);
                itemSubtitle = getString(R.string.Qmv6xbbcinmsr);
                itemDescription = getString(R.string.Wj7m8fgtg);
                itemFileName = getString(R.string.Nba8fbirlhz);
                showAdThenDetail();
            }
        });
        final Button modInfoSaveButton = findViewById(R.id.Ab5yz6w);
        modInfoSaveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectedCategory = "6";
                itemTitle = getString(R.string.x89jv1h);
                itemSubtitle = getString(R.string.Qmv6xbbcinmsr);
                itemDescription = getString(R.string.Wj7m8fgtg);
                itemFileName = getString(R.string.Nba8fbirlhz);
                showAdThenDetail();
            }
        });

        // Category "7" is the last pair in the menu.
        final ConstraintLayout preventAutoRemBtn = findViewById(R.id.omkkil1ij4bga);
        preventAutoRemBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectedCategory = "7";
                itemTitle = getString(R.string.Hqnhgbvxi);
                itemSubtitle = getString(R.string.Zaoqu22i1lymyidb);
                itemDescription = getString(R.string.Zvmfmvrks1w0dnm);
                itemFileName = getString(R.string.Airqpohc);
                showAdThenDetail();
            }
        });
        final Button preventAutoRemButton = findViewById(R.id.op8clga);
        preventAutoRemButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectedCategory = "7";
                itemTitle = getString(R.string.Hqnhgbvxi);
                itemSubtitle = getString(R.string.Zaoqu22i1lymyidb);
                itemDescription = getString(R.string.Zvmfmvrks1w0dnm);
                itemFileName = getString(R.string.Airqpohc);
                showAdThenDetail();
            }
        });
    }  // end onCreate

    // toolbar button click listener
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, including ids that match neither branch, so no item reaches
        // default handling.
        int id = item.getItemId();
        Uri uri;
        if(id == R.id.Gjj2zefk8uk7mn40) {
            //privacy policy button is clicked
            uri = Uri.parse(getString(R.string.Cxs6zflvmuk4m));
            // If no app can handle the view intent, startActivity throws, and the catch leaves the
            // tap with no effect.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception e) {
            }
        } else if (id == R.id.M1dacswa7cy7uj8) {
            // consent form button is clicked
            try {
                // Re-runs the consent form; here the closed callback saves the choice through
                // saveConsent, and the user stays on this screen.
                showConsentForm();
            } catch (Exception e) {
            }
        }
        return true;
    }

}
