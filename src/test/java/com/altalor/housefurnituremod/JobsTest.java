/*
 * These tests walk the app's screens in the order the app opens them: the splash with its consent
 * choice, then the menu, the item screen, the furniture screen and the last screen, and after that
 * the options menu and the ads. Each test builds its screens with the Screens helpers. Those
 * helpers start an activity from the intent the previous screen sent and drain the main looper, so
 * posted consent and ad callbacks have run before anything is asserted. Robolectric gives each
 * test a fresh application, so a consent saved in one test isn't seen by the next.
 */
package com.altalor.housefurnituremod;

import static com.altalor.housefurnituremod.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.FileInputStream;
import java.util.Arrays;

/** One test for each job of the app, each screen started with the intent the app sends. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    @Test
    public void splashAsksForConsentSavesItAndOpensTheMenu() {
        // Choice 1 is non-personalized because the form lists personalized first when both options
        // are enabled.
        SplashActivity splash = consent(1); // non-personalized
        assertTrue(nonPersonalizedFlag());
        // getNextStartedActivity takes the intent off the shadow's queue, so a second call would
        // give the next intent or null.
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The splash closes itself after starting the menu, so it doesn't stay behind the menu.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void menuShowsOnceTheAdLoadEndsAndOpensAnItem() {
        // create() runs only onCreate, so the state before the ad answers can still be checked.
        // Screens.start would run the whole setup and drain the looper, and that state would be
        // gone.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class,
                new Intent(app(), MainActivity.class)).create();
        MainActivity menu = screen.get();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.z3uathbmo).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.Qkxxqpx).getVisibility());
        // No idle() is called here, so the swap checked below has to come from these remaining
        // lifecycle steps.
        screen.start().resume().visible();
        assertEquals(View.GONE, menu.findViewById(R.id.z3uathbmo).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.Qkxxqpx).getVisibility());

        // Lczmdcxkwxmhq opens the second entry: its intent holds "2" under Gmjf2prfqytclas9 and
        // one string resource under each of the other four keys.
        Intent item = click(menu, R.id.Lczmdcxkwxmhq);
        assertEquals(LoadingActivity.class.getName(), item.getComponent().getClassName());
        assertEquals("2", item.getStringExtra("Gmjf2prfqytclas9"));
        assertEquals(menu.getString(R.string.Yeawkh61jz0), item.getStringExtra("rt4yht5fe"));
        assertEquals(menu.getString(R.string.Pbtv6eqpjq), item.getStringExtra("Jiab3xamdtwqtquc"));
        assertEquals(menu.getString(R.string.qmt1xwadhjcpfb), item.getStringExtra("vwvvkbq"));
        assertEquals(menu.getString(R.string.N2oizdlh), item.getStringExtra("yvpphps0eh4"));
    }

    @Test
    public void itemScreenCopiesTheItemFileAndGoesOn() throws Exception {
        LoadingActivity item = itemScreen();
        // image reads the resource id that the picture's drawable was created from. This checks
        // which picture the screen picked, not its pixels.
        assertEquals(R.drawable.qmbxmcoutchqn1a, image(item));
        assertEquals(item.getString(R.string.hik7gndtklqx), text(item, R.id.Ctzybjzjx9k1vr4w));
        assertEquals(item.getString(R.string.z2zcbabrwlawdh), text(item, R.id.xfolltr1t6pdw));
        assertEquals(item.getString(R.string.axxicfi), text(item, R.id.Pvefrncpv6vf3));

        runProgress(item, R.id.Qnfb3ds);
        // runProgress returns after a minute even if Iat9gznim never shows, so this check is the
        // one that fails when the progress stalls.
        assertEquals(View.VISIBLE, item.findViewById(R.id.Iat9gznim).getVisibility());
        assertEquals(item.getString(R.string.Jtccxpkz9), text(item, R.id.H2celnypnhgdrvzn));
        assertEquals("100%", text(item, R.id.Gqjp1wxoz));
        byte[] copied;
        // The copy is read back from the app's private files under the name in l6ahsf577vopjg1ne.
        // It must equal the asset byte for byte, so a partial copy fails even though 100% showed.
        try (FileInputStream in = item.openFileInput(item.getString(R.string.l6ahsf577vopjg1ne))) {
            copied = in.readAllBytes();
        }
        byte[] asset = item.getAssets().open("1" + item.getString(R.string.Yqgsahfg5h4zh)).readAllBytes();
        assertArrayEquals(asset, copied);

        // Bundle has no equals of its own, so comparing the toString of the two bundles checks
        // every key and value at once: Continue must pass the item's extras on unchanged.
        Intent next = click(item, R.id.Iat9gznim);
        assertEquals(FurnitureLoadingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(item.getIntent().getExtras().toString(), next.getExtras().toString());
    }

    @Test
    public void furnitureScreenRunsItsProgressAndOpensTheLastScreen() throws Exception {
        FurnitureLoadingActivity furniture = furnitureScreen();
        // The furniture screen picks qmbxmcoutchqn1b, while the item screen and the last screen
        // both show qmbxmcoutchqn1a.
        assertEquals(R.drawable.qmbxmcoutchqn1b, image(furniture));
        assertEquals(furniture.getString(R.string.axxicfi), text(furniture, R.id.Pvefrncpv6vf3));

        // ihzhkoc is this screen's Start; the Continue view, Iat9gznim, is the same id as on the
        // item screen.
        runProgress(furniture, R.id.ihzhkoc);
        assertEquals(furniture.getString(R.string.Vgk5m2f7t8zj), text(furniture, R.id.H2celnypnhgdrvzn));
        Intent next = click(furniture, R.id.Iat9gznim);
        assertEquals(AdGateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(furniture.getIntent().getExtras().toString(), next.getExtras().toString());
    }

    @Test
    public void lastScreenOpensTheGameOrSaysItIsMissingAndGoesBackToTheMenu() throws Exception {
        // lastScreen rebuilds the whole chain: menu, item screen with its progress, furniture
        // screen with its progress, then this screen.
        AdGateActivity last = lastScreen();
        assertEquals(R.drawable.qmbxmcoutchqn1a, image(last));
        assertEquals(last.getString(R.string.hik7gndtklqx), text(last, R.id.Ctzybjzjx9k1vr4w));

        // Nothing is yet installed under the package in up1uieynibuzxsdvx, so the press starts no
        // activity and shows a dialog instead.
        assertNull(click(last, R.id.Aslsepsdr2gq16jo));
        Dialog missing = ShadowDialog.getLatestDialog();
        assertEquals(last.getString(R.string.qfjz6fqyp4sfgsfo), text(missing, android.R.id.message));

        // The class name "Game" is arbitrary. Registering an activity in that package with a
        // MAIN/LAUNCHER filter makes it resolvable, and the same press must then start exactly it.
        ComponentName game = new ComponentName(last.getString(R.string.up1uieynibuzxsdvx), "Game");
        ShadowPackageManager packages = shadowOf(last.getPackageManager());
        packages.addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(game, launcher);
        assertEquals(game, click(last, R.id.Aslsepsdr2gq16jo).getComponent());

        assertEquals(MainActivity.class.getName(),
                click(last, R.id.d0azjuguhjm3).getComponent().getClassName());
    }

    @Test
    public void ratingPromptShowsOnceAndGoodRatingsOpenTheStorePage() throws Exception {
        AdGateActivity last = lastScreen();
        // lastScreen has already shown the rating prompt, so it is the latest dialog here.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(last.getString(R.string.Pqd4vhr9gcs9b), text(prompt, android.R.id.message));
        // rate sets 4 stars and presses the positive button. 4 opens the store, while RulesTest
        // shows that 3 only thanks; the market: link is the one tried first.
        assertEquals("market://details?id=" + last.getPackageName(), rate(last, 4).getDataString());

        // A second start of the last screen must create no new dialog, so the latest dialog is
        // still the very same prompt object.
        start(AdGateActivity.class, last.getIntent());
        assertSame(prompt, ShadowDialog.getLatestDialog());
    }

    @Test
    public void optionsMenuOpensThePrivacyPolicyAndTheConsentForm() throws Exception {
        Activity screen = menu();
        // Each screen's Start (0: none) and the button that leaves it, pressed before its choice so
        // that its interstitial has shown and coming back loads a new one; the next screen opens
        // after the choice, so each choice differs from the one its screen started with.
        int[][] ways = {{0, R.id.Hr5fugt14fdb1cz}, {R.id.Qnfb3ds, R.id.Iat9gznim},
                {R.id.ihzhkoc, R.id.Iat9gznim}, {0, R.id.d0azjuguhjm3}};
        // This starts false and is flipped before each pick. The menu therefore picks 1
        // (non-personalized), the item screen 0, the furniture screen 1 and the last screen 0.
        boolean nonPersonalized = false;
        for (int[] way : ways) {
            if (way[0] != 0) {
                runProgress(screen, way[0]);
            }
            Intent next = click(screen, way[1]);
            shadowOf(screen).clickMenuItem(R.id.Gjj2zefk8uk7mn40);
            // click above already took the button's intent off the queue, so this is the intent
            // the privacy menu item sent.
            Intent privacy = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, privacy.getAction());
            assertEquals(Uri.parse(screen.getString(R.string.Cxs6zflvmuk4m)), privacy.getData());

            nonPersonalized = !nonPersonalized;
            shadowOf(screen).clickMenuItem(R.id.M1dacswa7cy7uj8);
            // The consent form is loaded through a posted callback, so the looper must run before
            // the form can be the latest AlertDialog.
            idle();
            // The form lists personalized first, so index 1 picks non-personalized and 0 picks
            // personalized.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(nonPersonalized ? 1 : 0);
            // The screen's class name is the message, so a failure shows which of the four screens
            // went wrong.
            assertEquals(screen.getClass().getSimpleName(), nonPersonalized, nonPersonalizedFlag());
            // The banner's current request was built before the pick; the check below reads it
            // only after a pause and resume.
            comeBack(screen);
            assertEquals(screen.getClass().getSimpleName(), nonPersonalized, bannerExtras(screen) != null);
            // The screen is started from the intent clicked earlier, so the loop walks the menu,
            // item, furniture and last screens in turn.
            screen = start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        }
    }

    @Test
    public void adsShowTheBannerAndTheInterstitialBeforeAScreenCloses() {
        consent(1); // non-personalized
        MainActivity menu = menu();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.bannerAdView).getVisibility());
        // npa "1" is the AdMob extra for non-personalized ads, which is set because of the
        // consent(1) pick above.
        assertEquals("1", bannerExtras(menu).getString("npa"));

        LoadingActivity item = start(LoadingActivity.class, click(menu, R.id.Hr5fugt14fdb1cz));
        item.finish(); // what Back calls on a device; Robolectric's Back skips the override
        // finish is held back while the interstitial shows. Its shown and dismissed callbacks are
        // posted to the main looper, so the screen closes only once idle runs them.
        assertFalse(item.isFinishing());
        idle();
        assertTrue(item.isFinishing());

        for (Class<? extends Activity> screen : Arrays.asList(LoadingActivity.class,
                FurnitureLoadingActivity.class, AdGateActivity.class)) {
            // Each screen gets the item's intent with only the class changed, so all three start
            // with the same extras.
            Activity closing = start(screen, new Intent(item.getIntent()).setClass(app(), screen));
            // The replacement ad reports its failure inside show itself, not by posting. That is
            // why isFinishing holds without idle: a failed interstitial must not keep the screen
            // open.
            expireInterstitial(closing);
            closing.finish();
            assertTrue(screen.getSimpleName(), closing.isFinishing());
        }
    }
}
