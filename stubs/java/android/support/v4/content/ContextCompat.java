/*
 * Stand-in for the Android support library's ContextCompat (not served by Maven Central):
 * only the member this app calls, handed on to the framework's Context.
 */
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        // Unlike ContextCompat, this needs API 23.
        return context.checkSelfPermission(permission);
    }
}
