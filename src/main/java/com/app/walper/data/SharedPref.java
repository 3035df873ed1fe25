/*
 * Wraps the private MAIN_PREF preferences file with a getter and a setter for each setting. Reads
 * fall back to defaults when a key was never written: notifications on, vibration on, and the
 * system default notification sound. The setters use apply, which updates memory at once and
 * writes to disk in the background.
 */
package com.app.walper.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

public class SharedPref {

    private SharedPreferences pref;

    public SharedPref(Context context) {
        pref = context.getSharedPreferences("MAIN_PREF", Context.MODE_PRIVATE);
    }

    public boolean getNotification() {
        return pref.getBoolean("NOTIFICATION", true);
    }

    public void setNotification(boolean value) {
        pref.edit().putBoolean("NOTIFICATION", value).apply();
    }

    public boolean getVibration() {
        return pref.getBoolean("VIBRATION", true);
    }

    public void setVibration(boolean value) {
        pref.edit().putBoolean("VIBRATION", value).apply();
    }

    public String getRingtone() {
        return pref.getString("RINGTONE", Settings.System.DEFAULT_NOTIFICATION_URI.toString());
    }

    public void setRingtone(String value) {
        pref.edit().putString("RINGTONE", value).apply();
    }

    public void setFcmRegId(String value) {
        pref.edit().putString("FCM_REG_ID", value).apply();
    }

    public boolean getNeverAskAgain(String permission) {
        // The key is the permission name after the prefix, for example
        // "NEVER_ASK_android.permission.CAMERA", so each permission has its own flag, false until
        // set.
        return pref.getBoolean("NEVER_ASK_" + permission, false);
    }

    public void setNeverAskAgain(String permission, boolean value) {
        pref.edit().putBoolean("NEVER_ASK_" + permission, value).apply();
    }

}
