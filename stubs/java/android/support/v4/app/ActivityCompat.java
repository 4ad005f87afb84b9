/*
 * Stand-in for the Android support library's ActivityCompat (not served by Maven Central):
 * only the members this app calls, handed on to the framework's Activity.
 */
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        // Unlike ActivityCompat, this has no fallback below API 23.
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
