/*
 * Exercises the wallpaper details screen: paging through a row, fetching a bare wallpaper, the
 * info, rate and apply dialogs, download, share, favorite and back navigation. The open helper
 * taps a position in the home popular row and waits for the activity's private resp field, read by
 * reflection, to be set. Server state is checked by calling the details API directly with server,
 * and the dialog helpers take the latest dialog shown after a tap. Failure paths stop the test
 * server and, where a retry is checked, start it again before pressing retry.
 */
package com.app.walper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.Uri;
import android.view.View;
import android.widget.*;
import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;
import com.app.walper.connection.RestAdapter;
import com.app.walper.connection.response.ResponseWallpaperDetails;
import com.app.walper.model.Wallpaper;
import com.app.walper.room.table.WallpaperEntity;
import com.app.walper.utils.*;
import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayout;
import java.nio.file.*;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Opened from home's popular row by position: 0 Red Abstract (id 5), 1 City Lights (2), ..., 7 Forest Path (6). */
public class DetailsTest extends AppRun {

    /**
     * Waiting on resp makes the details fetch finish before any test reads counts or opens a
     * dialog.
     */
    static ActivityWallpaperDetails open(int pos) {
        item(startApp(), R.id.recycler_view_popular, pos).performClick();
        var details = next(ActivityWallpaperDetails.class);
        waitFor(() -> resp(details) != null);
        return details;
    }

    static Object resp(Object details) {
        return field(details, ActivityWallpaperDetails.class, "resp");
    }

    /**
     * Reads a wallpaper's stored details for a given device serial; the repeated 1001 for id 5 in
     * the pager test shows that these calls, made with 0 as the third argument, do not add a view.
     */
    static ResponseWallpaperDetails server(long id, String serial) throws Exception {
        return RestAdapter.createAPI().getWallpaperDetails(id, serial, 0).execute().body();
    }

    /**
     * Joins the chip labels of a flex box, each followed by a space, so two chips read "Bright
     * Night ".
     */
    static String buttons(Dialog dialog, int id) {
        FlexboxLayout box = dialog.findViewById(id);
        var out = "";
        for (int i = 0; i < box.getChildCount(); i++) out += ((TextView) box.getChildAt(i)).getText() + " ";
        return out;
    }

    /**
     * Relies on the click opening a dialog right away, since only the latest one is returned.
     */
    static Dialog dialogOf(Activity details, int button) {
        click(details, button);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void pagerShowsRowAndSwipeCountsEachViewOnce() throws Exception {
        var details = open(0);
        ViewPager pager = details.findViewById(R.id.view_pager);
        assertEquals(8, pager.getAdapter().getCount());
        // Opening the details of id 5 has already counted one view, giving 1001.
        assertEquals(1001, server(5, "x").wallpaper.total_view);
        // Storing id 2 in Room beforehand lets the pager test see the favorite icon change when it
        // swipes to that page.
        dao().insertWallpaper(WallpaperEntity.entity(server(2, "x").wallpaper));
        assertEquals(R.drawable.ic_favorite_border, icon(details.findViewById(R.id.img_favorite)));

        pager.setCurrentItem(1);
        assertEquals("City Lights", text(details, R.id.title));
        assertEquals(R.drawable.ic_favorite, icon(details.findViewById(R.id.img_favorite)));
        // Each page change loads its own details, so the test waits for resp again before swiping
        // further.
        waitFor(() -> resp(details) != null);
        pager.setCurrentItem(0);
        pager.setCurrentItem(1);
        waitFor(() -> resp(details) != null);
        // Going 1, 0, 1 again leaves id 2 at 821 and id 5 at 1001: every wallpaper is counted once
        // per screen, not once per swipe.
        assertEquals(821, server(2, "x").wallpaper.total_view);
        assertEquals(1001, server(5, "x").wallpaper.total_view);
    }

    @Test
    public void draftIsFetchedAndFailuresOfferRetry() throws Exception {
        var main = startApp();
        // A Wallpaper built with only id 3 has no name, so the title can show "Blue Waves" only
        // after the details are fetched.
        ActivityWallpaperDetails.navigate(main, new Wallpaper(3), false);
        var details = next(ActivityWallpaperDetails.class);
        waitFor(() -> text(details, R.id.title).equals("Blue Waves"));

        // Id 99 is unknown to the server, and the screen reports it with the failure toast.
        ActivityWallpaperDetails.navigate(main, new Wallpaper(99), false);
        next(ActivityWallpaperDetails.class);
        toast(R.string.failed_text);

        stopServer();
        ActivityWallpaperDetails.navigate(main, new Wallpaper(3), false);
        var offline = next(ActivityWallpaperDetails.class);
        // Keeps the dialog that was latest before the failing load, so the wait below sees when a
        // new dialog appears.
        var before = ShadowDialog.getLatestDialog();
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        startServer();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(offline, R.id.title).equals("Blue Waves"));
    }

    @Test
    public void infoDialogShowsDetailsAndRetriesAfterFailure() throws Exception {
        var details = open(1);
        var info = dialogOf(details, R.id.bt_info);
        waitFor(() -> info.findViewById(R.id.lyt_content).getVisibility() == View.VISIBLE);
        var root = info.getWindow().getDecorView();
        // Average rating, views, downloads and source link are read in that order; "-" is what an
        // empty source link shows.
        assertEquals("3.0 820 55 -", textOf(root, R.id.avg_rating) + " " + textOf(root, R.id.total_view) + " " + textOf(root, R.id.total_download) + " " + textOf(root, R.id.source_link));
        assertEquals("Bright Night ", buttons(info, R.id.tags_flex_box));
        assertEquals("City ", buttons(info, R.id.category_flex_box));

        stopServer();
        var failed = dialogOf(details, R.id.bt_info);
        // After a failed load the retry button shows and the content stays INVISIBLE until a retry
        // succeeds.
        waitFor(() -> failed.findViewById(R.id.bt_retry).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, failed.findViewById(R.id.lyt_content).getVisibility());
        startServer();
        failed.findViewById(R.id.bt_retry).performClick();
        waitFor(() -> failed.findViewById(R.id.lyt_content).getVisibility() == View.VISIBLE);
        assertEquals("Bright Night ", buttons(failed, R.id.tags_flex_box));
    }

    @Test
    public void ratingNeedsAStarAndIsStoredOncePerDevice() throws Exception {
        var details = open(7);
        var serial = Tools.getDeviceID(details);
        var dialog = dialogOf(details, R.id.lyt_rate);
        // Submitting with no star set sends nothing and asks for a rating first.
        dialog.findViewById(R.id.bt_submit).performClick();
        toast(R.string.please_give_rating);
        ((RatingBar) dialog.findViewById(R.id.rating_bar)).setRating(3);
        dialog.findViewById(R.id.bt_submit).performClick();
        toast(R.string.submit_success);
        // created_at of the first rating from this device is kept to prove later that the second
        // submit updates it rather than adding a row.
        long created = server(6, serial).rating.created_at;

        var again = dialogOf(details, R.id.lyt_rate);
        // Reopening the dialog shows the rating this device already gave.
        assertEquals(3f, ((RatingBar) again.findViewById(R.id.rating_bar)).getRating(), 0);
        ((RatingBar) again.findViewById(R.id.rating_bar)).setRating(5);
        again.findViewById(R.id.bt_submit).performClick();
        waitFor(() -> !again.findViewById(R.id.progress_loading).isShown());
        var stored = server(6, serial);
        // After rating 3 and then 5 from one device, total_rate stays 1 and the average is 5.0, so
        // the first rating was replaced.
        assertEquals(1, stored.wallpaper.total_rate);
        assertEquals(5.0, stored.wallpaper.avg_rate, 0);
        assertEquals(created, stored.rating.created_at);

        stopServer();
        again.findViewById(R.id.bt_submit).performClick();
        toast(R.string.submit_failed);
    }

    @Test
    public void setWallpaperOnLockThenBothAndFailure() throws Exception {
        var details = open(0);
        var manager = WallpaperManager.getInstance(details);
        dialogOf(details, R.id.lyt_apply).findViewById(R.id.lyt_lock_screen).performClick();
        toast(R.string.set_success);
        // Choosing the lock screen sets only FLAG_LOCK; the home screen bitmap stays null until
        // "both" is chosen.
        assertNotNull(shadowOf(manager).getBitmap(WallpaperManager.FLAG_LOCK));
        assertNull(shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM));
        dialogOf(details, R.id.lyt_apply).findViewById(R.id.lyt_both).performClick();
        waitFor(() -> shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);

        // The home rows cached every image: an uncached one fails to load with the server down.
        stopServer();
        ((ViewPager) details.findViewById(R.id.view_pager)).setCurrentItem(4);
        Glide.get(details).clearMemory();
        // Glide's disk cache must be cleared off the main thread, so a separate thread does it and
        // join waits for it to finish.
        var clear = new Thread(() -> Glide.get(details).clearDiskCache());
        clear.start();
        clear.join();
        dialogOf(details, R.id.lyt_apply).findViewById(R.id.lyt_home_screen).performClick();
        toast(R.string.set_failed);
    }

    @Test
    public void downloadSavesFileWithProgressNotificationOnce() throws Exception {
        // Granting POST_NOTIFICATIONS lets the download post its progress notification, which uses
        // id 1000.
        shadowOf(app()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        var details = open(0);
        var nm = (NotificationManager) details.getSystemService(Context.NOTIFICATION_SERVICE);
        click(details, R.id.lyt_download);
        assertEquals(details.getString(R.string.wallpaper_download), shadowOf(nm).getNotification(1000).extras.getString(Notification.EXTRA_TITLE));
        waitFor(() -> details.getString(R.string.download_complete).equals(shadowOf(nm).getNotification(1000).extras.getString(Notification.EXTRA_TEXT)));
        // The saved file must match the server's image byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/images/w5.png")), Files.readAllBytes(Downloader.getFile(details, 5).toPath()));
        click(details, R.id.lyt_download);
        // A second download of the same wallpaper is refused with a toast.
        toast(R.string.already_download);
    }

    @Test
    public void shareSendsDownloadedFileOrSaysItFailed() {
        var details = open(0);
        click(details, R.id.bt_share);
        // A one-element array carries the started intent out of the lambda, which can only capture
        // effectively final locals.
        Intent[] chooser = new Intent[1];
        waitFor(() -> (chooser[0] = started()) != null);
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared file is passed as a content URI under the app's file provider authority, not
        // as a raw path.
        assertEquals("com.app.walper.fileprovider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        // Sharing downloads the file first, so it exists afterwards.
        assertTrue(Downloader.isFileExist(details, 5));

        stopServer();
        ((ViewPager) details.findViewById(R.id.view_pager)).setCurrentItem(1);
        click(details, R.id.bt_share);
        // Page 1 was never downloaded and the server is down, so preparing the share fails.
        toast(R.string.failed_prepare_share);
    }

    @Test
    public void favoriteTogglesRoomRowAndSurvivesReopening() {
        var details = open(0);
        click(details, R.id.lyt_favorite);
        assertEquals("Red Abstract", dao().getWallpaper(5).original().name);
        // A new activity from the same intent must read the favorite state from Room, not from the
        // previous instance.
        var reopened = Robolectric.buildActivity(ActivityWallpaperDetails.class, details.getIntent()).setup().get();
        assertEquals(R.drawable.ic_favorite, icon(reopened.findViewById(R.id.img_favorite)));
        click(reopened, R.id.lyt_favorite);
        assertNull(dao().getWallpaper(5));
        assertEquals(R.drawable.ic_favorite_border, icon(reopened.findViewById(R.id.img_favorite)));
    }

    @Test
    public void backFinishesOrStartsSplashWhenOpenedFromNotification() {
        var details = open(0);
        details.onBackPressed();
        assertTrue(details.isFinishing());

        ActivityMain.active = false;
        // ActivityMain.active is false and the intent is built with true, so leaving this screen
        // must start the splash instead of returning to a home screen.
        var notified = Robolectric.buildActivity(ActivityWallpaperDetails.class, ActivityWallpaperDetails.navigateBase(details, new Wallpaper(3), true)).setup().get();
        shadowOf(notified).clickMenuItem(android.R.id.home);
        assertTrue(notified.isFinishing());
        assertEquals(ActivitySplash.class.getName(), startedClass());
    }
}
