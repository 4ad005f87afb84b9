/*
 * Checks for storage write permission. On API 23 and later, when it is missing, requests it
 * together with the other listed permissions, either directly or after an explanatory dialog. A
 * false return means a request has started, not that it was denied. The outcome reaches the
 * Activity's permission-result callback under request code 123.
 */
package com.pelbevia.bikephotoeditor.MainApps;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

@SuppressLint({"NewApi"})
public class PermissionUtils {
    // Requested as one batch, although only WRITE_EXTERNAL_STORAGE is tested to decide whether to
    // ask at all.
    public static final String[] REQUIRED_PERMISSIONS = new String[]{"android.permission.INTERNET", "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    @TargetApi(16)
    public static boolean hasStoragePermission(final Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // Precondition: from here on, context must be an Activity, or the cast throws
        // ClassCastException.
        final Activity activity = (Activity) context;
        // True after an earlier refusal without "don't ask again". The dialog's yes button then
        // makes the same request as the else branch.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(true);
            builder.setTitle("Permission necessary");
            builder.setMessage("storage and camera permission is necessary");
            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                @TargetApi(16)
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions((Activity) context, PermissionUtils.REQUIRED_PERMISSIONS, 123);
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else {
            ActivityCompat.requestPermissions(activity, REQUIRED_PERMISSIONS, 123);
        }
        return false;
    }
}
