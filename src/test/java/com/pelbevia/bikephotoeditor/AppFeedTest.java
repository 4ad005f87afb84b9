/*
 * Robolectric tests for the home screen's more-apps feed, fetched from a FeedServer run in the
 * test process. setUp clears the static app list and makes the feed task's background part run
 * inline. It also points NetworkUtils.APP_LIST_URL at the server. The tests check that eight names
 * are shown while all ten entries are saved, and that icons arrive. They cover the fallback to the
 * saved copy when offline and the delayed refetch after a reconnect broadcast. They also check
 * that two overlapping fetches don't double the list, that taps open a store link only when
 * online, and that a feed that fails leaves nothing shown or saved.
 */
package com.pelbevia.bikephotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbevia.bikephotoeditor.MainApps.NetworkUtils;
import com.pelbevia.bikephotoeditor.MainApps.StartAppActivity;

import feed.FeedServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The more-apps feed on the home screen, served on this machine, and opening a listed app. */
@RunWith(RobolectricTestRunner.class)
public class AppFeedTest {
    /**
     * Closed in tearDown, so each test starts with its own server.
     */
    private FeedServer server;
    /**
     * The application's ConnectivityManager, whose shadow setOnline rewrites to switch the app
     * between online and offline.
     */
    private ConnectivityManager connectivity;

    @Before
    public void setUp() throws Exception {
        // appList is static and outlives any activity, so entries from an earlier test would
        // otherwise be counted.
        StartAppActivity.appList.clear();
        // The feed task's background part runs at once, so its result waits on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        server = new FeedServer();
        // The URL is static, so every activity the test starts reads the feed from this server.
        NetworkUtils.APP_LIST_URL = server.url("apps.json");
        connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** The names in the home screen's app list, in order. */
    public static List<String> shownNames(Activity activity) {
        List<String> names = new ArrayList<>();
        // Collects, depth first, the text of each app-name view under the list container.
        collectNames(activity.findViewById(R.id.c_exgv_maindata), names);
        return names;
    }

    /**
     * A matching id adds its text and stops the descent; any other group is searched child by
     * child in index order, so names come out in layout order.
     */
    private static void collectNames(View view, List<String> names) {
        if (view.getId() == R.id.c_appname) {
            names.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectNames(((ViewGroup) view).getChildAt(i), names);
            }
        }
    }

    /**
     * The names the first eight feed entries are expected to carry, "Sample App 1" to "Sample App
     * 8".
     */
    private static List<String> firstEight() {
        List<String> names = new ArrayList<>();
        for (int i = 1; i <= 8; i++) {
            names.add("Sample App " + i);
        }
        return names;
    }

    /**
     * setupActivity runs create, start and resume. Idling the main looper then delivers the feed
     * result, which the inline background part posted there.
     */
    private StartAppActivity start() {
        StartAppActivity activity = Robolectric.setupActivity(StartAppActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Offline gives a DISCONNECTED mobile network that is neither available nor connected, and
     * clears the active network. NetworkUtils.isNetworkAvailable then sees null and returns false.
     */
    private void setOnline(boolean online) {
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, online, online);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(connectivity).setActiveNetworkInfo(online ? mobile : null);
    }

    @Test
    public void showsTheFirstEightAppsWithIconsAndSavesTheWholeList() throws InterruptedException {
        StartAppActivity activity = start();

        assertEquals(firstEight(), shownNames(activity));
        // Only eight names are shown, yet the saved copy holds all ten entries.
        assertEquals(10, StartAppActivity.loadSavedApps(activity, StartAppActivity.PREF_APP_LIST).size());
        // Picasso fetches the icon on its own threads and hands it over in a delayed batch.
        ImageView icon = activity.findViewById(R.id.c_appicon);
        // Up to 100 rounds, each sleeping 20 ms of real time for Picasso's threads and moving the
        // looper clock 100 ms. That gives the icon about 2 s of real time to arrive.
        for (int i = 0; i < 100 && icon.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertNotNull(icon.getDrawable());
    }

    @Test
    public void offlineShowsTheSavedListAndFetchesAgainFourSecondsAfterReconnecting() {
        // One full run with the default network fills the saved copy before the activity is
        // destroyed.
        Robolectric.buildActivity(StartAppActivity.class).setup().destroy();
        // A new process: the list is only in the saved copy.
        StartAppActivity.appList.clear();
        setOnline(false);

        StartAppActivity offline = start();
        assertEquals(firstEight(), shownNames(offline));
        // An empty appList shows the names came from the saved copy and that no fetch ran while
        // offline.
        assertEquals(0, StartAppActivity.appList.size());

        setOnline(true);
        offline.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // After the reconnect broadcast, nothing is fetched at 3.9 s but all ten entries are in by
        // 4.1 s. This places the refetch at four seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertEquals(0, StartAppActivity.appList.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(10, StartAppActivity.appList.size());
    }

    @Test
    public void aRefreshStartedWhileTheFirstFetchRunsDoesNotDoubleTheList() {
        List<Runnable> fetches = new ArrayList<>();
        // Background parts are stored instead of run, so two fetches can be pending at once.
        ShadowPausedAsyncTask.overrideExecutor(fetches::add);
        setOnline(true);
        StartAppActivity activity = Robolectric.setupActivity(StartAppActivity.class);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // By 4.1 s both onCreate's fetch and the refresh after the broadcast are queued and
        // neither has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
        assertEquals(2, fetches.size());

        // Both results are delivered one after the other, and the list and its saved copy still
        // hold ten entries, not twenty.
        fetches.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, StartAppActivity.appList.size());
        assertEquals(10, StartAppActivity.loadSavedApps(activity, StartAppActivity.PREF_APP_LIST).size());
    }

    @Test
    public void tappingAnAppOpensItsLinkOnlyWhenOnline() {
        StartAppActivity activity = start();
        // Drops the activities started during setup, so the next check sees only what the tap
        // starts.
        shadowOf(activity).clearNextStartedActivities();
        // The first cell of the first row inside the list container.
        View firstItem = ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.c_exgv_maindata)).getChildAt(0)).getChildAt(0);

        firstItem.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=com.example.sample1", opened.getDataString());

        // Offline, the same tap only shows a toast and starts nothing.
        setOnline(false);
        firstItem.performClick();
        assertEquals("Start Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aFeedThatCannotBeFetchedOrParsedShowsNothing() {
        // One name whose fetch fails and one whose body is an image rather than JSON; either way
        // the feed yields no list.
        for (String name : new String[]{"missing.json", "icon.png"}) {
            NetworkUtils.APP_LIST_URL = server.url(name);
            StartAppActivity activity = start();
            assertEquals(new ArrayList<String>(), shownNames(activity));
            // The default shared preferences file is named after the package plus "_preferences",
            // and mode 0 is MODE_PRIVATE. A missing key means no list was saved.
            assertFalse(activity.getSharedPreferences(activity.getPackageName() + "_preferences", 0)
                    .contains(StartAppActivity.PREF_APP_LIST));
        }
    }
}
