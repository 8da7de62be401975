/*
 * Finds the activity the package manager resolves for a launcher intent aimed at this package,
 * starts it with Screens.start and prints its class name. If a dialog is showing afterwards, it
 * prints that dialog's title and every list choice; otherwise it walks the window's view tree and
 * prints each visible, non-empty text.
 */
package com.altalor.housefurnituremod;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app as a phone's launcher would, under Robolectric, and prints the screen that shows.
 * Not part of the test run: {@code mvn -B test -Dtest=AppStart}.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // resolveActivity gives null when no activity of this package has a MAIN/LAUNCHER filter,
        // and the next line then throws NullPointerException.
        ResolveInfo info = context.getPackageManager().resolveActivity(launch, 0);
        // This makes the intent explicit, as a launcher's is, so the started activity's
        // getIntent() carries the component.
        launch.setClassName(context, info.activityInfo.name);
        Activity activity = Screens.start(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch);
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        // This is the last AlertDialog created in this test, or null if none was; isShowing leaves
        // out one that was already dismissed.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + shadowOf(dialog).getTitle());
            ListView choices = dialog.getListView();
            for (int i = 0; i < choices.getCount(); i++) {
                System.out.println("  choice: " + choices.getItemAtPosition(i));
            }
        } else {
            print(activity.getWindow().getDecorView());
        }
    }

    /**
     * Prints depth first in child order. A view that is not VISIBLE is skipped with its whole
     * subtree, because its children can't be seen either.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews too, so their labels print; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
