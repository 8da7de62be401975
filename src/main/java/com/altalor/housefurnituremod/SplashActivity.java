/*
 * Startup screen that settles ad consent before the main screen opens. onCreate requests consent
 * info for the publisher id. In the EEA or an unknown location, a stored PERSONALIZED or
 * NON_PERSONALIZED status is saved directly and UNKNOWN shows the consent form; elsewhere,
 * personalized is saved. Each saving path stores the non-personalized flag that MainActivity
 * reads, then starts MainActivity and finishes this screen.
 */
package com.altalor.housefurnituremod;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

public class SplashActivity extends AppCompatActivity{
    // Consent Form
    private ConsentForm consentForm;
    private void requestConsentInfo() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = new String[]{getString(R.string.Wyv1pfha8jhzyzp)};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                if (ConsentInformation.getInstance(SplashActivity.this.getBaseContext()).isRequestLocationInEeaOrUnknown()) {
                    // EEA or unknown location
                    switch (consentStatus) {
                        case PERSONALIZED:
                            saveConsentAndContinue(true);
                            break;
                        case NON_PERSONALIZED:
                            saveConsentAndContinue(false);
                            break;
                        case UNKNOWN:
                            showConsentForm();
                            break;
                        // Any other status saves nothing and does not continue.
                        default:
                            break;
                    }
                } else {
                    saveConsentAndContinue(true);
                }

            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // A failed lookup saves non-personalized and still continues to the main screen.
                saveConsentAndContinue(false);
            }
        });
    }
    // Stores true when the user asked for non-personalized ads, then opens the main screen
    private void saveConsentAndContinue(boolean isPersonalized) {
        Boolean nonPersonalizedAds = !isPersonalized;
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // commit() writes synchronously, so the value is stored before MainActivity's onCreate
        // reads it.
        settings.edit().putBoolean(CONSENT_PREF_KEY, nonPersonalizedAds).commit();

        startActivity(new Intent(this, MainActivity.class));
        // finish() takes this screen off the back stack, so back from the main screen does not
        // return here.
        finish();
    }
    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.Cxs6zflvmuk4m));
        } catch (MalformedURLException e) {
        }
        consentForm = new ConsentForm.Builder(SplashActivity.this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                        // Consent form was displayed.
                    }

                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus,
                            Boolean userPrefersAdFree) {
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            saveConsentAndContinue(true);
                        } else {
                            saveConsentAndContinue(false);
                        }
                    }

                    // A form error also saves non-personalized and moves on, so startup is not
                    // left waiting on the form.
                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // Consent form error.
                        saveConsentAndContinue(false);
                    }
                })
                .withNonPersonalizedAdsOption()
                .withPersonalizedAdsOption()
                .build();
        consentForm.load();
    }


    /**
     * Must equal MainActivity's constants, or the stored choice would not be found there.
     */
    public static final String PREFS_NAME = "vgfxjl8uxzx7ea";
    private static final String CONSENT_PREF_KEY = "wqpzy76w9nqllmn";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pn8re1aeqhi7i);


        requestConsentInfo();
    }
}
