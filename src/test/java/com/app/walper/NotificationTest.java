package com.app.walper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;
import com.app.walper.data.*;
import com.app.walper.model.Wallpaper;
import com.app.walper.notification.NotificationHelper;
import com.app.walper.room.*;
import com.app.walper.room.table.NotificationEntity;
import com.google.firebase.FirebaseApp;
import com.onesignal.Push;
import java.lang.reflect.Field;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class NotificationTest extends AppRun {

    static final ThisApplication app() {
        return ThisApplication.getInstance();
    }

    static JSONObject payload(String title, String idKey, long id, String data) throws Exception {
        JSONObject custom = new JSONObject("{\"i\":\"n" + id + "\",\"a\":" + data + "}");
        if (idKey.equals("unique_id")) custom.getJSONObject("a").put("unique_id", id);
        JSONObject payload = new JSONObject().put("title", title).put("alert", "Body of " + title).put("custom", custom.toString());
        return idKey.equals("google.sent_time") ? payload.put(idKey, id) : payload;
    }

    static NotificationEntity entity(long id, String type, Long objId, String link) {
        NotificationEntity n = new NotificationEntity();
        n.id = id;
        n.title = "Title " + id;
        n.content = "Content " + id;
        n.type = type;
        n.obj_id = objId;
        n.link = link;
        n.created_at = id;
        AppDatabase.getDb(app()).getDAO().insertNotification(n);
        return n;
    }

    static int fcmCount() throws Exception {
        Field count = NotificationHelper.class.getDeclaredField("fcm_count");
        count.setAccessible(true);
        return count.getInt(null);
    }

    @Test
    public void appStartInitialisesFirebaseChannelAndOneSignal() throws Exception {
        assertEquals(1, FirebaseApp.getApps(app()).size());
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(nm.getNotificationChannel(app().getString(R.string.notification_channel_server)));
        // No Play services here: the token request fails and is retried until the limit, then stops.
        waitFor(() -> {
            try {
                return fcmCount() > 10;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        int count = fcmCount();
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(count, fcmCount());
        startApp();
    }

    @Test
    public void receivedPushIsSavedAndShownAsSettingsSay() throws Exception {
        DAO dao = AppDatabase.getDb(app()).getDAO();
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Push.receive(app(), payload("Sent", "google.sent_time", 1700000000000L, "{\"type\":\"WALLPAPER\",\"obj_id\":3,\"image\":\"http://localhost:8088/uploads/wallpaper/w3.png\"}"));
        waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
        NotificationEntity saved = dao.getNotification(1700000000000L);
        assertEquals("Body of Sent", saved.content);
        assertEquals("WALLPAPER", saved.type);
        assertEquals(3L, (long) saved.obj_id);
        assertFalse(saved.read);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(app().getString(R.string.notification_channel_server), shown.getChannelId());
        assertEquals(R.drawable.logo_notification, shown.getSmallIcon().getResId());
        assertEquals(500, shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        Push.receive(app(), payload("Unique", "unique_id", 42, "{\"link\":\"http://localhost:8088/more\"}"));
        waitFor(() -> dao.getNotification(42) != null);
        assertEquals("http://localhost:8088/more", dao.getNotification(42).link);

        new SharedPref(app()).setNotification(false);
        Push.receive(app(), payload("Off", "unique_id", 43, "{}"));
        assertNull(dao.getNotification(43));
        waitFor(() -> shadowOf(nm).getAllNotifications().size() == 2);
    }

    @Test
    public void openedPushLeadsToItsDialogOrTheListOrTheSplash() throws Exception {
        entity(1700000000000L, "NORMAL", null, null);
        Push.open(payload("Stored", "google.sent_time", 1700000000000L, "{}"));
        Intent intent = started();
        assertEquals(ActivityDialogNotification.class.getName(), intent.getComponent().getClassName());
        assertEquals(1700000000000L, ((NotificationEntity) intent.getSerializableExtra("key.EXTRA_OBJECT")).id);

        ActivityMain.active = false;
        Push.open(payload("Unknown", "unique_id", 5, "{}"));
        assertEquals(ActivitySplash.class.getName(), started().getComponent().getClassName());
        startApp();
        Push.open(payload("Unknown", "unique_id", 5, "{}"));
        assertEquals(ActivityNotification.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void listShowsNewestFirstWithUnreadMarked() {
        ActivityMain main = startApp();
        click(main, R.id.lyt_notification);
        assertEquals(main.getString(R.string.screen_no_notification), message(next(ActivityNotification.class)));
        entity(1, "NORMAL", null, null);
        entity(2, "NORMAL", null, null);
        NotificationEntity read = AppDatabase.getDb(main).getDAO().getNotification(2);
        read.read = true;
        AppDatabase.getDb(main).getDAO().insertNotification(read);
        click(main, R.id.lyt_notification);
        ActivityNotification list = next(ActivityNotification.class);
        View first = item(list, R.id.recycler_view, 0);
        assertEquals("Title 2", ((TextView) first.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, first.findViewById(R.id.unread).getVisibility());
        assertEquals(View.VISIBLE, item(list, R.id.recycler_view, 1).findViewById(R.id.unread).getVisibility());
        item(list, R.id.recycler_view, 1).performClick();
        ActivityDialogNotification dialog = next(ActivityDialogNotification.class);
        assertEquals("Content 1", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void dialogMarksReadAndOpensWallpaperOrLink() {
        ActivityMain main = startApp();
        NotificationEntity wallpaper = entity(1, "WALLPAPER", 3L, null);
        main.startActivity(ActivityDialogNotification.navigateBase(main, wallpaper, true));
        ActivityDialogNotification dialog = next(ActivityDialogNotification.class);
        assertEquals("Title 1", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals(0, AppDatabase.getDb(main).getDAO().getNotificationUnreadCount());
        click(dialog, R.id.bt_open);
        ActivityWallpaperDetails details = next(ActivityWallpaperDetails.class);
        assertTrue(details.getIntent().getBooleanExtra("key.EXTRA_FROM_NOTIF", false));
        waitFor(() -> ((TextView) details.findViewById(R.id.title)).getText().toString().equals("Blue Waves"));

        main.startActivity(ActivityDialogNotification.navigateBase(main, entity(2, "NORMAL", null, "http://localhost:8088/more"), false));
        ActivityDialogNotification link = next(ActivityDialogNotification.class);
        click(link, R.id.bt_open);
        assertEquals("http://localhost:8088/more", started().getDataString());
    }
}
