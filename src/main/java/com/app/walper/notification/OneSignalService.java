/*
 * Intercepts each OneSignal remote notification before it is shown. When the user has disabled
 * notifications it discards the message; otherwise it builds a NotificationEntity from the payload
 * and additional data, restyles the display through a builder extender, stores the entity in Room,
 * runs the vibration and sound helper, and completes with the modified copy. The id it saves is
 * derived the same way NotificationHelper's opened handler derives its lookup id, which is what
 * lets a tapped notification find its stored row.
 */
package com.app.walper.notification;

import android.app.Notification;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.app.walper.R;
import com.app.walper.data.SharedPref;
import com.app.walper.model.type.NotifType;
import com.app.walper.room.AppDatabase;
import com.app.walper.room.DAO;
import com.app.walper.room.table.NotificationEntity;
import com.google.gson.Gson;
import com.onesignal.OSMutableNotification;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;

import java.util.HashMap;

import org.json.JSONObject;

public class OneSignalService implements OneSignal.OSRemoteNotificationReceivedHandler {

    /**
     * Both fields are reassigned on every received notification.
     */
    private DAO dao;
    private SharedPref sharedPref;
    static int VIBRATION_TIME = 500;

    @Override
    public void remoteNotificationReceived(Context context, OSNotificationReceivedEvent osNotificationReceivedEvent) {

        sharedPref = new SharedPref(context);
        dao = AppDatabase.getDb(context).getDAO();

        if (!sharedPref.getNotification()) {
            // Completing with null drops the notification; nothing is stored and no sound plays.
            osNotificationReceivedEvent.complete(null);
            return;
        }

        OSNotification notification = osNotificationReceivedEvent.getNotification();
        JSONObject data = notification.getAdditionalData();

        Log.i("OneSignal", "Received Notification Data: " + data);

        String channelId = context.getString(R.string.notification_channel_server);

        NotificationEntity entityNotif = new NotificationEntity();
        // If neither "google.sent_time" nor "unique_id" can be read, the id keeps the entity's
        // default value.
        try {
            Gson gson = new Gson();
            HashMap obj = gson.fromJson(notification.getRawPayload(), HashMap.class);
            entityNotif.id = ((Double) obj.get("google.sent_time")).longValue();
        } catch (Exception e) {
            try {
                entityNotif.id = data.getLong("unique_id");
            } catch (Exception ex) {
            }
        }
        entityNotif.title = notification.getTitle();
        entityNotif.content = notification.getBody();
        entityNotif.type = NotifType.NORMAL.name();
        // Empty big-picture or launch URLs are stored as null, and additional data below may
        // override them.
        entityNotif.image = !TextUtils.isEmpty(notification.getBigPicture()) ? notification.getBigPicture() : null;
        entityNotif.link = !TextUtils.isEmpty(notification.getLaunchURL()) ? notification.getLaunchURL() : null;

        // isNull is true for absent keys and JSON nulls, so only keys that are present override
        // the defaults. Null additional data or a bad value jumps to the catch, which leaves any
        // fields set before the failure in place.
        try {
            if (!data.isNull("type")) {
                entityNotif.type = data.getString("type");
            }
            if (!data.isNull("obj_id")) {
                entityNotif.obj_id = data.getLong("obj_id");
            }
            if (!data.isNull("image")) {
                entityNotif.image = data.getString("image");
            }
            if (!data.isNull("link")) {
                entityNotif.link = data.getString("link");
            }
        } catch (Exception e) {
            Log.d("OneSignal", "Failed parse data: " + e.getMessage());
        }
        entityNotif.created_at = System.currentTimeMillis();
        entityNotif.read = false;

        OSMutableNotification notif = notification.mutableCopy();
        // The extender runs when OneSignal builds the notification, so it reads the finished
        // entity's title and content.
        notif.setExtender(new NotificationCompat.Extender() {
            @Override
            public NotificationCompat.Builder extend(NotificationCompat.Builder builder) {
                builder.setSmallIcon(R.drawable.logo_notification);
                builder.setDefaults(Notification.DEFAULT_LIGHTS);
                builder.setContentTitle(entityNotif.title);
                builder.setContentText(entityNotif.content);
                builder.setAutoCancel(true);
                // The system vibration is cleared because vibrationAndPlaySound handles vibration
                // according to the user's setting.
                builder.setVibrate(null);
                builder.setChannelId(channelId);
                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher_round));
                builder.setColor(context.getResources().getColor(R.color.colorPrimary));
                return builder;
            }
        });

        // The entity is saved before completing, so it already exists when the user taps the
        // notification and the opened handler looks it up.
        NotificationHelper.saveNotification(dao, entityNotif);
        NotificationHelper.vibrationAndPlaySound(context, sharedPref);
        osNotificationReceivedEvent.complete(notif);
    }

}
