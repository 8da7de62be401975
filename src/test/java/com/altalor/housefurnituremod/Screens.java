/*
 * These helpers walk the app's screens for the tests. Each one starts an activity through its
 * whole lifecycle with Robolectric and then drains the main looper, because the consent, banner
 * and interstitial classes used here answer by posting to it. Where the app moves to another
 * screen, the intent is read from the shadow's queue of started activities and fed into the next
 * start, so every screen gets exactly the intent its predecessor sent. Reflection reads the
 * banner's request and a screen's interstitialAd field, and replaces that field.
 */
package com.altalor.housefurnituremod;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** Walks the app's screens as the app itself joins them. */
final class Screens {
    private Screens() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs every task that is due on the main looper, including tasks those callbacks post in
     * turn; idle doesn't move the clock forward.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup runs create, start, postCreate, resume and visible. The idle that follows lets the
        // callbacks posted during those steps run.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    static MainActivity menu() {
        return start(MainActivity.class, new Intent(app(), MainActivity.class));
    }

    /** Clicks a view, lets the ads answer, and gives the intent of the screen that was opened. */
    static Intent click(Activity activity, int id) {
        // performClick calls the listener at once. idle then delivers the posted ad callbacks,
        // since some screens leave only after their interstitial is dismissed. The result is null
        // when nothing started, as when a dialog or toast answers instead.
        activity.findViewById(id).performClick();
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    static LoadingActivity itemScreen() {
        // The item screen opens through the menu's Hr5fugt14fdb1cz button, so it gets the intent
        // the menu built.
        return start(LoadingActivity.class, click(menu(), R.id.Hr5fugt14fdb1cz));
    }

    /** Presses Start and waits until both progress stages have run and Continue shows. */
    static void runProgress(Activity activity, int startId) throws InterruptedException {
        // Iat9gznim is looked up before the press. The loop then idles and sleeps 2 ms until it
        // shows, for at most 60 s, and returns without error on timeout, so the caller's own
        // checks must catch a stall.
        View next = activity.findViewById(R.id.Iat9gznim);
        activity.findViewById(startId).performClick();
        long end = System.currentTimeMillis() + 60_000;
        while (next.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(2);
        }
    }

    /** Runs a screen's progress from its Start button and opens the screen its Continue leads to. */
    static <T extends Activity> T next(Activity from, int startId, Class<T> to)
            throws InterruptedException {
        // click takes Continue's intent off the queue, and start builds the next screen from that
        // intent.
        runProgress(from, startId);
        return start(to, click(from, R.id.Iat9gznim));
    }

    static FurnitureLoadingActivity furnitureScreen() throws InterruptedException {
        return next(itemScreen(), R.id.Qnfb3ds, FurnitureLoadingActivity.class);
    }

    static AdGateActivity lastScreen() throws InterruptedException {
        // Every call rebuilds the whole chain from a new menu: four screens and two progress runs.
        return next(furnitureScreen(), R.id.ihzhkoc, AdGateActivity.class);
    }

    static String text(Activity activity, int id) {
        // This throws ClassCastException if the id isn't a TextView, and NullPointerException if
        // the view isn't found.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static int image(Activity activity) {
        // Every screen's picture is the J1lzgc2 view; this gives the resource id its drawable came
        // from.
        return shadowOf(((ImageView) activity.findViewById(R.id.J1lzgc2)).getDrawable())
                .getCreatedFromResId();
    }

    /** Gives the rating prompt that many stars and gives the intent its button sent. */
    static Intent rate(AdGateActivity last, int stars) {
        // The prompt must be the latest dialog created. button1 is the dialog's positive button.
        Dialog prompt = ShadowDialog.getLatestDialog();
        ((RatingBar) prompt.findViewById(R.id.q3pp5gyef2)).setRating(stars);
        prompt.findViewById(android.R.id.button1).performClick();
        idle();
        // This is null when the rating only thanks, as it does for 3 stars.
        return shadowOf(last).getNextStartedActivity();
    }

    /** The AdMob extras of the banner's request, null for a personalized one. */
    static Bundle bannerExtras(Activity activity) {
        // This reads private fields by name, so renaming request or networkExtras breaks it.
        // loadAd must have run first, or request is null and the next read fails.
        Object request = ReflectionHelpers.getField(activity.findViewById(R.id.bannerAdView), "request");
        Map<Class<?>, Bundle> extras = ReflectionHelpers.getField(request, "networkExtras");
        return extras.get(AdMobAdapter.class);
    }

    /** Pauses and resumes a screen, as leaving it and coming back does, and lets its ads load. */
    static void comeBack(Activity screen) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Only pause and resume run, not stop and start, as when the screen is briefly covered.
        instrumentation.callActivityOnPause(screen);
        instrumentation.callActivityOnResume(screen);
        idle();
    }

    /** Makes a screen's loaded interstitial fail when shown, as an expired ad does. */
    static void expireInterstitial(Activity screen) {
        // The screen must already hold a loaded ad, because the callback the app set is taken from
        // it. The replacement keeps that callback but calls onAdFailedToShowFullScreenContent
        // straight away inside show.
        InterstitialAd loaded = ReflectionHelpers.getField(screen, "interstitialAd");
        FullScreenContentCallback callback = ReflectionHelpers.getField(loaded, "callback");
        ReflectionHelpers.setField(screen, "interstitialAd", new InterstitialAd() {
            @Override
            public void show(Activity activity) {
                callback.onAdFailedToShowFullScreenContent(new AdError());
            }
        });
    }

    /** Starts the app from its splash screen and picks a choice on the consent form. */
    static SplashActivity consent(int choice) {
        SplashActivity splash = start(SplashActivity.class, new Intent(app(), SplashActivity.class));
        // start has drained the looper, so the form, which is shown from posted callbacks, is
        // already the latest AlertDialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        // This lets the app act on the pick, for example by storing the flag and starting the
        // menu, before the caller checks.
        idle();
        return splash;
    }

    static boolean nonPersonalizedFlag() {
        // This is the app's own preference, not the consent store, and it reads false when nothing
        // was written.
        return app().getSharedPreferences("vgfxjl8uxzx7ea", Context.MODE_PRIVATE)
                .getBoolean("wqpzy76w9nqllmn", false);
    }
}
