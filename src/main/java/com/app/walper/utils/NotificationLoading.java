/*
 * Posts one notification under a fixed id to show a task in progress, then replaces it to show the
 * end. start shows an ongoing notification with an indeterminate bar. stop posts under the same
 * id, replacing it with a dismissable notice titled with the app name.
 */
package com.app.walper.utils;

import android.content.Context;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.app.walper.R;

public class NotificationLoading {

    private Context context;
    private int id;

    public NotificationLoading(Context context, int id) {
        this.context = context.getApplicationContext();
        this.id = id;
    }

    public void start(String title) {
        show(title, null, true);
    }

    public void stop(String text) {
        show(context.getString(R.string.app_name), text, false);
    }

    private void show(String title, String text, boolean ongoing) {
        // setProgress(0, 0, true) shows an indeterminate bar while ongoing, and false removes it;
        // alerting only once keeps the replacing notice from sounding again.
        NotificationManagerCompat.from(context).notify(id, new NotificationCompat.Builder(context, context.getString(R.string.notification_channel_server))
                .setSmallIcon(R.drawable.logo_notification)
                .setOnlyAlertOnce(true)
                .setContentTitle(title)
                .setContentText(text)
                .setOngoing(ongoing)
                .setProgress(0, 0, ongoing)
                .setAutoCancel(!ongoing)
                .build());
    }

}
