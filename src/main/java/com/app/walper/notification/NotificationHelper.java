/*
 * Sets up Firebase Cloud Messaging and OneSignal push: init runs the Firebase setup first, then
 * the OneSignal one. The Firebase path initializes the app, fetches the token with limited
 * retries, stores it in SharedPref, registers the device on the server together with the OneSignal
 * player id, and subscribes to a broadcast topic. The OneSignal path applies the user's
 * notification preference, then installs handlers for opened and foreground notifications. The
 * opened handler finds the NotificationEntity that OneSignalService saved at receipt, using the
 * same id derivation. saveNotification and vibrationAndPlaySound are the helpers OneSignalService
 * calls on each received message.
 */
package com.app.walper.notification;

import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import com.app.walper.ActivityDialogNotification;
import com.app.walper.ActivityMain;
import com.app.walper.ActivityNotification;
import com.app.walper.ActivitySplash;
import com.app.walper.connection.RestAdapter;
import com.app.walper.connection.response.ResponseDevice;
import com.app.walper.data.SharedPref;
import com.app.walper.data.ThisApplication;
import com.app.walper.model.DeviceInfo;
import com.app.walper.model.conf.ConfNotification;
import com.app.walper.room.AppDatabase;
import com.app.walper.room.DAO;
import com.app.walper.room.table.NotificationEntity;
import com.app.walper.utils.NetworkCheck;
import com.app.walper.utils.Tools;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;

import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationHelper {

    /**
     * The static counter is shared by every token attempt in the process and is never reset. It
     * rises before each request and a failure retries only while it is at most 10. Traced:
     * attempts 1 to 10 fail and retry, attempt 11 fails and stops, so 11 requests at most.
     */
    private static int FCM_MAX_COUNT = 10;
    private static int fcm_count = 0;

    public static void init(ThisApplication app) {
        firebaseNotificationInit(app);
        oneSignalInit(app);
    }

    public static void firebaseNotificationInit(Context context) {
        FirebaseApp.initializeApp(context);
        obtainFirebaseToken(context);
        subscribeTopicNotif();
    }

    private static void obtainFirebaseToken(final Context context) {
        final SharedPref shared_pref = new SharedPref(context);
        // With no connection, no request is made and no retry is scheduled, so the token is not
        // fetched again until this method is called again.
        if (NetworkCheck.isConnect(context)) {
            fcm_count++;
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            if (!task.isSuccessful()) {
                                if (fcm_count > FCM_MAX_COUNT) {
                                    return;
                                }
                                // Tasks listeners without an executor run on the main thread, so
                                // this Handler posts the retry there after 500 ms.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // re attempt to get fcm token
                                        obtainFirebaseToken(context);
                                    }
                                }, 500);
                                return;
                            }

                            // Get new FCM token
                            String token = task.getResult();
                            // The token is stored even when empty, but only a non-empty token is
                            // sent to the server.
                            shared_pref.setFcmRegId(token);
                            if (!TextUtils.isEmpty(token)) {
                                sendRegistrationToServer(context, token);
                            }
                        }
                    });
        }
    }

    private static void sendRegistrationToServer(Context context, String token) {

        Log.d("FCM_TOKEN", "" + token);
        // The device record carries both the FCM token and the OneSignal player id, so the server
        // links the two push ids for this device.
        DeviceInfo deviceInfo = Tools.getDeviceInfo(context);
        deviceInfo.regid = token;
        deviceInfo.regid_one_signal = getOneSignalPlayerId();
        Call<ResponseDevice> callbackCall = RestAdapter.createAPI().registerDevice(deviceInfo);
        callbackCall.enqueue(new Callback<ResponseDevice>() {
            @Override
            public void onResponse(Call<ResponseDevice> call, Response<ResponseDevice> response) {
                ResponseDevice resp = response.body();
                if (resp != null) {
                    resp.status.equals("success");
                }
            }

            @Override
            public void onFailure(Call<ResponseDevice> call, Throwable t) {
                Log.e("onFailure", "" + t.getMessage());
            }
        });

    }

    /**
     * Sets the OneSignal app id from the remote config when that config exists, then reads the
     * player id. Any exception, including a null device state, yields an empty string instead of
     * failing the registration.
     */
    public static String getOneSignalPlayerId() {
        ConfNotification conf = ThisApplication.getInstance().getConfNotification();
        if (conf != null) {
            OneSignal.setAppId(conf.one_signal_appid);
        }
        try {
            String playerId = OneSignal.getDeviceState().getUserId();
            Log.d("ONE SIGNAL : PlayerId", playerId);
            return playerId;
        } catch (Exception e) {
            return "";
        }
    }

    private static void subscribeTopicNotif() {
        // Every device joins the "ALL-DEVICE" topic; the listener ignores the result, so a failed
        // subscription is not retried.
        FirebaseMessaging.getInstance().subscribeToTopic("ALL-DEVICE")
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                    }
                });
    }

    public static void oneSignalInit(Context context) {
        SharedPref sharedPref = new SharedPref(context);
        // Push is disabled before initWithContext when the user has turned notifications off, so
        // OneSignal starts in the preferred state.
        OneSignal.disablePush(!sharedPref.getNotification());
        OneSignal.initWithContext(context);
        OneSignal.unsubscribeWhenNotificationsAreDisabled(true);
        // The handlers are registered only after initWithContext.
        onOneSignalOpenNotification(context);
        onOneSignalForegroundHandler(context);
    }

    public static void onOneSignalOpenNotification(Context context) {
        OneSignal.setNotificationOpenedHandler(new OneSignal.OSNotificationOpenedHandler() {
            @Override
            public void notificationOpened(OSNotificationOpenedResult result) {
                DAO dao = AppDatabase.getDb(context).getDAO();

                OSNotification notification = result.getNotification();
                JSONObject data = notification.getAdditionalData();
                long uniqueId;
                // The lookup id comes from "google.sent_time" in the raw payload first. Gson maps
                // JSON numbers in a plain HashMap to Double, hence the cast and longValue. If that
                // fails, "unique_id" from the additional data is used, else -1. OneSignalService
                // derives its saved id the same way.
                try {
                    Gson gson = new Gson();
                    HashMap obj = gson.fromJson(notification.getRawPayload(), HashMap.class);
                    uniqueId = ((Double) obj.get("google.sent_time")).longValue();
                } catch (Exception e) {
                    try {
                        uniqueId = data.getLong("unique_id");
                    } catch (Exception ex) {
                        uniqueId = -1;
                    }
                }
                NotificationEntity notificationEntity = dao.getNotification(uniqueId);
                // Target choice: a stored entity opens the dialog screen, otherwise the
                // notification list when ActivityMain is active, otherwise the splash screen.
                Intent intent = new Intent(context, ActivitySplash.class);
                if (notificationEntity != null) {
                    intent = ActivityDialogNotification.navigateBase(context, notificationEntity, true);
                } else {
                    if (ActivityMain.active) {
                        intent = new Intent(context, ActivityNotification.class);
                    }
                }
                // The context here is not an Activity, so starting an activity needs
                // FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    public static void onOneSignalForegroundHandler(Context context) {
        OneSignal.setNotificationWillShowInForegroundHandler(new OneSignal.OSNotificationWillShowInForegroundHandler() {
            @Override
            public void notificationWillShowInForeground(OSNotificationReceivedEvent osNotificationReceivedEvent) {
                // Completing with the notification itself lets it display while the app is in the
                // foreground; completing with null would hide it.
                osNotificationReceivedEvent.complete(osNotificationReceivedEvent.getNotification());
            }
        });
    }

    public static void saveNotification(DAO dao, NotificationEntity notification) {
        dao.insertNotification(notification);
    }

    public static void vibrationAndPlaySound(Context context, SharedPref sharedpref) {

        // Vibration and sound each have their own try, so a failure in one does not stop the
        // other. The sound plays whatever the vibration setting is.
        try {
            if (sharedpref.getVibration()) {
                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                // VIBRATION_TIME is in milliseconds and is shared with OneSignalService.
                vibrator.vibrate(OneSignalService.VIBRATION_TIME);
            }
        } catch (Exception e) {

        }

        try {
            // The ringtone URI comes from preferences; a null ringtone or an unparsable URI throws
            // here and is swallowed, so no sound plays.
            Ringtone ringtone = RingtoneManager.getRingtone(context, Uri.parse(sharedpref.getRingtone()));
            ringtone.play();
        } catch (Exception e) {
        }
    }

}
