package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

/** Builds OneSignal's own events from a push payload and hands them on as the SDK does. */
public class Push {

    /** A push arrives: the extension named in the manifest gets it. */
    public static void receive(Context context, JSONObject payload) {
        OSNotificationController.setupNotificationServiceExtension(context);
        OSNotificationController controller = new OSNotificationController(context, new OSNotification(payload), payload, false, false, System.currentTimeMillis() / 1000);
        OneSignal.remoteNotificationReceivedHandler.remoteNotificationReceived(context, controller.getNotificationReceivedEvent());
    }

    /** A shown push is tapped. */
    public static void open(JSONObject payload) {
        OSNotificationAction opened = new OSNotificationAction(OSNotificationAction.ActionType.Opened, null);
        OneSignal.notificationOpenedHandler.notificationOpened(new OSNotificationOpenedResult(new OSNotification(payload), opened));
    }
}
