/*
 * Shows one stored notification as a dialog screen and lets the user follow it. The entity arrives
 * as a serializable extra built by navigateBase. onCreate fills the title, the content and the
 * optional image, and marks the notification read in the database. It then wires an open button
 * that goes either to the wallpaper details or to the notification's link, and closes the screen
 * afterwards.
 */
package com.app.walper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.walper.model.Wallpaper;
import com.app.walper.model.type.NotifType;
import com.app.walper.room.AppDatabase;
import com.app.walper.room.table.NotificationEntity;
import com.app.walper.utils.Tools;

public class ActivityDialogNotification extends AppCompatActivity {

    private static final String EXTRA_OBJECT = "key.EXTRA_OBJECT";
    private static final String EXTRA_FROM_NOTIF = "key.EXTRA_FROM_NOTIF";

    /**
     * Returns the Intent instead of starting it, so the caller decides how to launch it;
     * ActivityNotification passes it to startActivity with fromNotif false.
     */
    public static Intent navigateBase(Context context, NotificationEntity obj, boolean fromNotif) {
        Intent intent = new Intent(context, ActivityDialogNotification.class);
        intent.putExtra(EXTRA_OBJECT, obj);
        intent.putExtra(EXTRA_FROM_NOTIF, fromNotif);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_notification);
        final NotificationEntity obj = (NotificationEntity) getIntent().getSerializableExtra(EXTRA_OBJECT);
        // A missing extra reads as false.
        final boolean fromNotif = getIntent().getBooleanExtra(EXTRA_FROM_NOTIF, false);

        ((TextView) findViewById(R.id.title)).setText(obj.title);
        ((TextView) findViewById(R.id.content)).setText(obj.content);
        ImageView image = findViewById(R.id.image);
        if (TextUtils.isEmpty(obj.image)) {
            image.setVisibility(View.GONE);
        } else {
            Tools.displayImageThumb(this, image, obj.image);
        }

        // Setting read before the insert stores the notification as read, so ActivityNotification
        // hides its unread marker when it reloads in onResume.
        obj.read = true;
        AppDatabase.getDb(this).getDAO().insertNotification(obj);

        // The button shows for a WALLPAPER notification with an obj_id, or for any non-empty link.
        // Type WALLPAPER with obj_id null and an empty link hides it. With both an obj_id and a
        // link it opens the wallpaper, because is_wallpaper is checked first.
        final boolean is_wallpaper = NotifType.WALLPAPER.name().equals(obj.type) && obj.obj_id != null;
        View bt_open = findViewById(R.id.bt_open);
        bt_open.setVisibility(is_wallpaper || !TextUtils.isEmpty(obj.link) ? View.VISIBLE : View.GONE);
        bt_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_wallpaper) {
                    // A draft with only the id: the details screen fetches the rest.
                    ActivityWallpaperDetails.navigate(ActivityDialogNotification.this, new Wallpaper(obj.obj_id), fromNotif);
                } else {
                    Tools.openInAppBrowser(ActivityDialogNotification.this, obj.link, false);
                }
                finish();
            }
        });

        findViewById(R.id.bt_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
