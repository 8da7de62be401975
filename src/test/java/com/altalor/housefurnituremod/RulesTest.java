/*
 * These tests check the rules and branches the job tests rest on: a stored consent skips the form,
 * a category's panel and button open the same item, ratings under four only thank, and the store
 * page falls back to a web address. They use the same Screens helpers, so every screen is started
 * and its looper drained before the checks run.
 */
package com.altalor.housefurnituremod;

import static com.altalor.housefurnituremod.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** The rules and branches the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Test
    public void aStoredConsentIsReusedWithoutTheFormAndPersonalizedRequestsCarryNoExtras() {
        // Choice 0 is personalized, the first option the form lists.
        consent(0); // personalized
        assertFalse(nonPersonalizedFlag());

        // reset forgets the latest AlertDialog, so the null below proves that the second splash
        // showed no form at all.
        ShadowAlertDialog.reset();
        SplashActivity again = start(SplashActivity.class, new Intent(app(), SplashActivity.class));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // A personalized request adds no AdMob extras, so the map holds nothing under
        // AdMobAdapter.
        assertNull(bannerExtras(menu()));
    }

    @Test
    public void aCategoryPanelAndItsButtonOpenTheSameItemAndAnotherCategoryItsOwn() {
        MainActivity menu = menu();
        Intent panel = click(menu, R.id.Dirbcfb);
        Intent button = click(menu, R.id.Hr5fugt14fdb1cz);
        assertEquals(panel.getExtras().toString(), button.getExtras().toString());

        Intent seventh = click(menu, R.id.op8clga);
        // op8clga opens the seventh entry, with its own strings under the same keys the second
        // entry uses.
        assertEquals("7", seventh.getStringExtra("Gmjf2prfqytclas9"));
        assertEquals(menu.getString(R.string.Hqnhgbvxi), seventh.getStringExtra("rt4yht5fe"));
        assertEquals(menu.getString(R.string.Airqpohc), seventh.getStringExtra("yvpphps0eh4"));
    }

    @Test
    public void fewerThanFourStarsOnlyThank() throws Exception {
        AdGateActivity last = lastScreen();
        // 3 stars is the highest rating that stays in the app: nothing starts and only a toast is
        // left.
        assertNull(rate(last, 3));
        assertEquals(last.getString(R.string.Ae4tuemiilogxjld), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theStorePageFallsBackToTheWebAddressWhenNothingOpensMarketLinks() throws Exception {
        AdGateActivity last = lastScreen();
        // Only an http ACTION_VIEW handler exists. With checkActivities on, starting an intent
        // that no activity resolves throws ActivityNotFoundException, so the market: link fails
        // and the app has to fall back.
        ComponentName browser = new ComponentName("web.browser", "Browser");
        ShadowPackageManager packages = shadowOf(last.getPackageManager());
        packages.addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        packages.addIntentFilterForActivity(browser, web);
        shadowOf(last.getApplication()).checkActivities(true);

        // The fallback uses http, which is the scheme the browser filter above accepts.
        assertEquals("http://play.google.com/store/apps/details?id=" + last.getPackageName(),
                rate(last, 5).getDataString());
    }
}
