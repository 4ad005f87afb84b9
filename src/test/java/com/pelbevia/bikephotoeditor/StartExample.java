/*
 * Starts the home screen under Robolectric with its app-list address pointed at a local
 * FeedServer, waits for the list to load, then prints the app name, three button labels and the
 * listed app names.
 */
package com.pelbevia.bikephotoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.pelbevia.bikephotoeditor.MainApps.NetworkUtils;
import com.pelbevia.bikephotoeditor.MainApps.StartAppActivity;

import feed.FeedServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start (left out of the test run): opens the home screen, with the feed of stubs/feed
 * served on this machine, and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        try (FeedServer server = new FeedServer()) {
            // Replaced before setupActivity so the activity's list request goes to the local
            // server.
            NetworkUtils.APP_LIST_URL = server.url("apps.json");
            StartAppActivity home = Robolectric.setupActivity(StartAppActivity.class);
            // At most 200 rounds of 50 ms, about 10 s; each idles the main looper so posted
            // results run, stopping once appList fills.
            for (int i = 0; i < 200 && StartAppActivity.appList.isEmpty(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("== " + home.getString(R.string.app_name) + ": home screen");
            for (int id : new int[]{R.id.start, R.id.my_album, R.id.rate}) {
                System.out.println("button: " + ((TextView) home.findViewById(id)).getText());
            }
            for (String name : AppFeedTest.shownNames(home)) {
                System.out.println("app: " + name);
            }
        }
    }
}
