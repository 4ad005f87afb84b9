package com.pelbevia.bikephotoeditor.MainApps;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Shared state between the screens and the connectivity check used outside StartAppActivity.
 */
public class NetworkUtils {
    /**
     * Address of the more-apps feed; a setting, so a run can point it at a feed it serves.
     */
    public static String APP_LIST_URL = "http://localhost:8765/apps.json";
    /**
     * The working image handed from the crop screen to the bike editor.
     */
    public static Bitmap sharedBitmap;
    /**
     * Path of the last saved picture, read by the share screen.
     */
    public static String imagePath;

    /**
     * Connecting counts as available. With no active network this is false.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
}
