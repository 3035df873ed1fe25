/*
 * Covers push handling: start-up setup of Firebase, the notification channel and the token
 * retries, storing and showing received pushes, where opened pushes lead, and the notification
 * list and dialog. The push helper builds the JSON payload passed to Push.receive and Push.open,
 * and entity inserts a NotificationEntity straight into Room. NotificationHelper's fcm_count
 * static field is read by reflection to follow the token retries.
 */
package com.app.walper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import com.app.walper.data.SharedPref;
import com.app.walper.notification.NotificationHelper;
import com.app.walper.room.table.NotificationEntity;
import com.google.firebase.FirebaseApp;
import com.onesignal.Push;
import org.json.JSONObject;
import org.junit.Test;

public class NotificationTest extends AppRun {

    /**
     * Used both as the notification id and as google.sent_time, so a sent push and its stored row
     * share this value.
     */
    static final long SENT = 1700000000000L;

    /** OneSignal's payload; the id goes in google.sent_time when sent, else in the data's unique_id. */
    static JSONObject push(long id, boolean sent, String data) throws Exception {
        // Putting null for unique_id removes the key in org.json, so a sent push carries its id
        // only in google.sent_time.
        var custom = new JSONObject().put("i", "n" + id).put("a", new JSONObject(data).put("unique_id", sent ? null : id));
        var payload = new JSONObject().put("title", "Push " + id).put("alert", "Body " + id).put("custom", custom.toString());
        return sent ? payload.put("google.sent_time", id) : payload;
    }

    static NotificationEntity entity(long id, String type, Long objId, String link) {
        var n = new NotificationEntity();
        n.id = id;
        n.title = "Title " + id;
        n.type = type;
        n.obj_id = objId;
        n.link = link;
        // created_at equals the id, so a higher id sorts as newer.
        n.created_at = id;
        dao().insertNotification(n);
        return n;
    }

    static int fcmCount() {
        return (int) field(null, NotificationHelper.class, "fcm_count");
    }

    @Test
    public void appStartInitialisesFirebaseChannelAndRetriesTokenUpToLimit() {
        assertEquals(1, FirebaseApp.getApps(app()).size());
        var nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(nm.getNotificationChannel(app().getString(R.string.notification_channel_server)));
        // No Play services here: the token request fails and is retried until the limit, then stops.
        waitFor(() -> fcmCount() > 10);
        int count = fcmCount();
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(count, fcmCount());
    }

    @Test
    public void receivedPushIsSavedAndShownAsSettingsSay() throws Exception {
        var nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The payload names wallpaper 3 and an image on the test server for the notification.
        Push.receive(app(), push(SENT, true, "{\"type\":\"WALLPAPER\",\"obj_id\":3,\"image\":\"http://localhost:8088/uploads/wallpaper/w3.png\"}"));
        waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
        var saved = dao().getNotification(SENT);
        assertEquals("Body " + SENT, saved.content);
        assertEquals("WALLPAPER", saved.type);
        assertEquals(3L, (long) saved.obj_id);
        assertFalse(saved.read);
        var shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(app().getString(R.string.notification_channel_server), shown.getChannelId());
        assertEquals(R.drawable.logo_notification, shown.getSmallIcon().getResId());
        // Vibration is on by default and lasts 500 ms.
        assertEquals(500, shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        // A push with only a link in its data is stored with that link.
        Push.receive(app(), push(42, false, "{\"link\":\"http://localhost:8088/more\"}"));
        waitFor(() -> dao().getNotification(42) != null);
        assertEquals("http://localhost:8088/more", dao().getNotification(42).link);

        new SharedPref(app()).setNotification(false);
        Push.receive(app(), push(43, false, "{}"));
        // With notifications turned off in SharedPref the push is not stored, while the shown
        // count still reaches two.
        assertNull(dao().getNotification(43));
        waitFor(() -> shadowOf(nm).getAllNotifications().size() == 2);
    }

    @Test
    public void openedPushLeadsToItsDialogOrTheListOrTheSplash() throws Exception {
        entity(SENT, "NORMAL", null, null);
        Push.open(push(SENT, true, "{}"));
        // Opening the sent push starts an activity with the stored entity, found by the
        // google.sent_time id.
        assertEquals(SENT, ((NotificationEntity) started().getSerializableExtra("key.EXTRA_OBJECT")).id);
        ActivityMain.active = false;
        Push.open(push(5, false, "{}"));
        // With no home screen active, opening a push starts the splash.
        assertEquals(ActivitySplash.class.getName(), startedClass());
        startApp();
        Push.open(push(5, false, "{}"));
        // With the app running, the same push opens the notification list.
        assertEquals(ActivityNotification.class.getName(), startedClass());
    }

    @Test
    public void listShowsNewestFirstWithUnreadMarked() {
        var main = startApp();
        click(main, R.id.lyt_notification);
        assertEquals(main.getString(R.string.screen_no_notification), message(next(ActivityNotification.class)));
        entity(1, "NORMAL", null, null);
        var read = entity(2, "NORMAL", null, null);
        read.read = true;
        // Inserting again with read set to true makes row 2 read.
        dao().insertNotification(read);
        click(main, R.id.lyt_notification);
        var list = next(ActivityNotification.class);
        // Row 2 has the newer created_at, so it comes first.
        assertEquals("Title 2", textOf(item(list, R.id.recycler_view, 0), R.id.title));
        assertEquals(View.GONE, item(list, R.id.recycler_view, 0).findViewById(R.id.unread).getVisibility());
        // Only the unread row shows the unread marker.
        assertEquals(View.VISIBLE, item(list, R.id.recycler_view, 1).findViewById(R.id.unread).getVisibility());
        item(list, R.id.recycler_view, 1).performClick();
        assertEquals("Title 1", text(next(ActivityDialogNotification.class), R.id.title));
    }

    @Test
    public void dialogMarksReadAndOpensWallpaperOrLink() {
        var main = startApp();
        main.startActivity(ActivityDialogNotification.navigateBase(main, entity(1, "WALLPAPER", 3L, null), true));
        var dialog = next(ActivityDialogNotification.class);
        // Opening the dialog marks its notification read, so no unread ones remain.
        assertEquals(0, dao().getNotificationUnreadCount());
        click(dialog, R.id.bt_open);
        var details = next(ActivityWallpaperDetails.class);
        // The details screen is told it came from a notification, which changes its back
        // navigation.
        assertTrue(details.getIntent().getBooleanExtra("key.EXTRA_FROM_NOTIF", false));
        waitFor(() -> text(details, R.id.title).equals("Blue Waves"));

        main.startActivity(ActivityDialogNotification.navigateBase(main, entity(2, "NORMAL", null, "http://localhost:8088/more"), false));
        click(next(ActivityDialogNotification.class), R.id.bt_open);
        // A notification with a link opens that link through the started intent's data.
        assertEquals("http://localhost:8088/more", started().getDataString());
    }
}
