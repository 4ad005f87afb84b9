/*
 * Robolectric tests for the home screen's start-up, back key and rate button. On start, the screen
 * asks for write-storage permission with request code 123 and adds no ad view. When the platform
 * says a rationale should be shown, the screen first shows a dialog and asks only after Yes. A
 * second back press exits only within the two-second window after the first. Rate opens the store
 * link, and falls back to the web store page when no app can handle that link.
 */
package com.pelbevia.bikephotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.ViewGroup;

import com.pelbevia.bikephotoeditor.MainApps.StartAppActivity;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The home screen, and rating the app. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Test
    public void startAsksForStoragePermissionAndLeavesTheAdSlotEmpty() {
        StartAppActivity activity = Robolectric.setupActivity(StartAppActivity.class);
        // Lets work the activity posted during start-up run before the permission request is read.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(123, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains("android.permission.WRITE_EXTERNAL_STORAGE"));
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.native_ad_container)).getChildCount());
    }

    @Test
    public void rationaleDialogAsksForPermissionOnYes() {
        // Makes the platform report that a rationale is due, which sends the screen to its
        // explanation dialog instead of the request.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE", true);
        StartAppActivity activity = Robolectric.setupActivity(StartAppActivity.class);

        // No request is made until the user answers the dialog.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Permission necessary", shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(123, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        StartAppActivity activity = Robolectric.setupActivity(StartAppActivity.class);

        activity.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // 2.1 s passes the two-second window, so the next press counts as a first press again. The
        // press after that falls inside the window and finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateOpensTheStoreOrElseItsWebPage() {
        StartAppActivity activity = Robolectric.setupActivity(StartAppActivity.class);
        activity.findViewById(R.id.rate).performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The store link carries the app's own package.
        assertEquals("market://details?id=com.pelbevia.bikephotoeditor", market.getDataString());

        // Only a browser is installed: the market link has no handler.
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        // Registers a browser for http VIEW intents. With checkActivities on, starting an intent
        // that no activity handles throws, which makes the market link fail and the screen fall
        // back to the web page.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, web);
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.rate).performClick();
        assertEquals("http://play.google.com/store/apps/details?id=com.pelbevia.bikephotoeditor",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
