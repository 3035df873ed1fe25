package com.app.walper.utils;

import android.content.Context;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.app.walper.R;

// A progress notification (start) that ends with a message (stop), under one id.
public class NotificationLoading {

    private Context context;
    private int id;

    public NotificationLoading(Context context, int id) {
        this.context = context.getApplicationContext();
        this.id = id;
    }

    public void start(String title) {
        NotificationCompat.Builder builder = builder()
                .setContentTitle(title)
                .setOngoing(true)
                .setProgress(0, 0, true);
        NotificationManagerCompat.from(context).notify(id, builder.build());
    }

    public void stop(String text) {
        NotificationCompat.Builder builder = builder()
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setOngoing(false)
                .setProgress(0, 0, false)
                .setAutoCancel(true);
        NotificationManagerCompat.from(context).notify(id, builder.build());
    }

    private NotificationCompat.Builder builder() {
        return new NotificationCompat.Builder(context, context.getString(R.string.notification_channel_server))
                .setSmallIcon(R.drawable.logo_notification)
                .setOnlyAlertOnce(true);
    }

}
