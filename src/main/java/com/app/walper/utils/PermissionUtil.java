/*
 * Checks and requests the app's two runtime permissions, writing storage and posting
 * notifications, and treats each as granted on Android versions where it does not apply.
 * showDialog offers a way to the app's system settings page for the storage case.
 */
package com.app.walper.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.app.walper.R;

public class PermissionUtil {

    /**
     * PERMISSION_STORAGE wraps this in the array form that permission requests take.
     */
    public static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public static final String[] PERMISSION_STORAGE = {STORAGE};
    // Manifest.permission.POST_NOTIFICATIONS, API 33 (TIRAMISU)
    private static final String NOTIFICATION = "android.permission.POST_NOTIFICATIONS";

    // From Android 10 on the app's own picture folder needs no permission.
    public static boolean isStorageGranted(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) return true;
        return ContextCompat.checkSelfPermission(context, STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isNotifGranted(Context context) {
        // Before API 33, posting notifications needs no runtime grant, so the level and the
        // permission are both given as raw values.
        if (Build.VERSION.SDK_INT < 33) return true;
        return ContextCompat.checkSelfPermission(context, NOTIFICATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static void checkAndRequestNotification(Activity activity) {
        if (!isNotifGranted(activity)) {
            // 600 is the request code returned with the result to the activity; nothing is
            // requested when the permission is already granted.
            ActivityCompat.requestPermissions(activity, new String[]{NOTIFICATION}, 600);
        }
    }

    public static void showDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.permission_title)
                .setMessage(R.string.permission_storage_message)
                .setPositiveButton(R.string.permission_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens this app's details page in system settings, where the user can
                        // grant the permission by hand; the package: URI selects the app.
                        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + activity.getPackageName())));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

}
