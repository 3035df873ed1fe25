/*
 * Settings screen for notifications, vibration and the notification sound, all kept through
 * SharedPref. The two switches start from the stored values and write each change at once. The
 * ringtone row opens the system picker, and onActivityResult stores the chosen URI and refreshes
 * the shown title.
 */
package com.app.walper;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.app.walper.data.SharedPref;
import com.app.walper.utils.Tools;
import com.onesignal.OneSignal;

public class ActivitySettings extends AppCompatActivity {

    /**
     * Marks the picker's result in onActivityResult; results with any other request code are
     * ignored there.
     */
    private static final int REQUEST_RINGTONE = 1001;

    private SharedPref sharedPref;
    /**
     * Kept as a field so onActivityResult can update the title after a pick.
     */
    private TextView ringtone_name;

    public static void navigate(Activity activity) {
        activity.startActivity(new Intent(activity, ActivitySettings.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        sharedPref = new SharedPref(this);
        Tools.setToolbar(this, getString(R.string.screen_title_settings));
        SwitchCompat switch_notification = findViewById(R.id.switch_notification);
        switch_notification.setChecked(sharedPref.getNotification());
        switch_notification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sharedPref.setNotification(isChecked);
                // Same rule as NotificationHelper.oneSignalInit.
                OneSignal.disablePush(!isChecked);
            }
        });

        SwitchCompat switch_vibration = findViewById(R.id.switch_vibration);
        switch_vibration.setChecked(sharedPref.getVibration());
        switch_vibration.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sharedPref.setVibration(isChecked);
            }
        });

        ringtone_name = findViewById(R.id.ringtone_name);
        ringtone_name.setText(ringtoneTitle(sharedPref.getRingtone()));
        findViewById(R.id.lyt_ringtone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
                // Only notification sounds are listed, with no silent entry. The stored URI is
                // preselected; with no stored value this is the system default notification sound.
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(sharedPref.getRingtone()));
                startActivityForResult(intent, REQUEST_RINGTONE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request or a missing result leaves the stored ringtone
        // unchanged.
        if (requestCode != REQUEST_RINGTONE || resultCode != RESULT_OK || data == null) return;
        Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
        if (uri == null) return;
        sharedPref.setRingtone(uri.toString());
        ringtone_name.setText(ringtoneTitle(uri.toString()));
    }

    /**
     * Returns the sound's display title. If the lookup throws, for example when getRingtone
     * returns null for a URI it cannot open, it returns the URI text itself.
     */
    private String ringtoneTitle(String uri) {
        try {
            return RingtoneManager.getRingtone(this, Uri.parse(uri)).getTitle(this);
        } catch (Exception e) {
            return uri;
        }
    }

}
