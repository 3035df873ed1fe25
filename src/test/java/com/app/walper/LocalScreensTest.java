/*
 * Checks the screens that show local data, favorites from Room and downloaded files, and the
 * settings screen whose switches and ringtone are written to SharedPref as soon as they change.
 * The details helper opens a wallpaper from the home popular row so that a test can favorite or
 * download it and then return to the list. The settings test ends by sending pushes through the
 * OneSignal receive entry point to show that the notification switch decides whether a push is
 * stored.
 */
package com.app.walper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import com.app.walper.data.SharedPref;
import com.app.walper.utils.Downloader;
import com.onesignal.Push;
import org.junit.Test;

public class LocalScreensTest extends AppRun {

    static ActivityWallpaperDetails details(ActivityMain main, int pos) {
        item(main, R.id.recycler_view_popular, pos).performClick();
        return next(ActivityWallpaperDetails.class);
    }

    @Test
    public void favoritesListNewestFirstAndReadAgainOnReturn() {
        var main = startApp();
        click(main, R.id.lyt_favorite);
        // With no favorites yet, the list shows its empty message.
        assertEquals(main.getString(R.string.screen_no_favorite), message(next(ActivityFavorite.class)));
        click(details(main, 0), R.id.lyt_favorite);
        click(details(main, 1), R.id.lyt_favorite);
        click(main, R.id.lyt_favorite);
        var favorites = next(ActivityFavorite.class);
        // Id 5 was favorited before id 2, and newest first puts 2 ahead: "2 5".
        assertEquals("2 5", grid(favorites));

        item(favorites, R.id.recycler_view, 0).performClick();
        var details = next(ActivityWallpaperDetails.class);
        assertEquals("City Lights", text(details, R.id.title));
        click(details, R.id.lyt_favorite);
        // onResume is called directly to make the list reread Room after the favorite was removed
        // on the details screen.
        favorites.onResume();
        assertEquals("5", grid(favorites));
    }

    @Test
    public void downloadsListSavedFilesAndOpenTheirDetails() {
        var main = startApp();
        click(main, R.id.lyt_download);
        assertEquals(main.getString(R.string.screen_no_download), message(next(ActivityDownload.class)));
        click(details(main, 1), R.id.lyt_download);
        // The download runs in the background, so the test waits until the file for id 2 exists
        // before opening the list.
        waitFor(() -> Downloader.isFileExist(main, 2));
        click(main, R.id.lyt_download);
        var downloads = next(ActivityDownload.class);
        item(downloads, R.id.recycler_view, 0).performClick();
        var details = next(ActivityWallpaperDetails.class);
        waitFor(() -> text(details, R.id.title).equals("City Lights"));
    }

    @Test
    public void settingsAreSavedAtOnceAndGovernIncomingPushes() throws Exception {
        click(startApp(), R.id.lyt_setting);
        var settings = next(ActivitySettings.class);
        var pref = new SharedPref(settings);
        click(settings, R.id.switch_vibration);
        // The switch writes to SharedPref at once; no save step exists.
        assertFalse(pref.getVibration());
        click(settings, R.id.lyt_ringtone);
        var picker = started();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        var sound = Uri.parse("content://media/internal/audio/media/7");
        // Returns the picker result as the picked ringtone URI, which is stored as its string
        // form.
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, sound));
        assertEquals(sound.toString(), pref.getRingtone());

        // A push built without sent time keeps id 9 in its data's unique_id.
        var push = NotificationTest.push(9, false, "{}");
        click(settings, R.id.switch_notification);
        assertFalse(pref.getNotification());
        Push.receive(settings, push);
        // With notifications off, the received push is not stored.
        assertNull(dao().getNotification(9));
        click(settings, R.id.switch_notification);
        Push.receive(settings, push);
        // Turning the switch back on lets the same push be stored, which happens in the
        // background.
        waitFor(() -> dao().getNotification(9) != null);
    }
}
