/*
 * Checks the app's launch and home screen against a local test server, driving the activity
 * through helpers inherited from AppRun. The tests cover the data stored at launch, the rows,
 * categories and tags shown on home, a pull to refresh after a new rating, the failure panel with
 * its retry, and taps that open details. Server state matters: stopping it before startApp makes
 * the home load fail.
 */
package com.app.walper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.*;
import android.view.View;
import android.widget.TextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.app.walper.connection.RestAdapter;
import com.app.walper.model.Rating;
import com.google.android.flexbox.FlexboxLayout;
import org.junit.Test;

public class StartAndHomeTest extends AppRun {

    /**
     * Both the display test and the tap test loop over these five rows, so a row added here is
     * checked in both.
     */
    static final int[] ROWS = {R.id.recycler_view_featured, R.id.recycler_view_popular, R.id.recycler_view_rated,
            R.id.recycler_view_recent, R.id.recycler_view_shuffle};

    @Test
    public void launcherStoresInfoAndOpensHomeAlsoWithServerDown() {
        startApp();
        assertTrue(app().getInfo().out_of_date);
        assertEquals("http://localhost:8088/more", app().getConfContent().more_app_url);
        assertEquals("00000000-0000-0000-0000-000000000000", app().getConfNotification().one_signal_appid);
        // Launching again with the server stopped has no assertion after it, so this part passes
        // as long as startup does not throw.
        stopServer();
        startApp();
    }

    /** Also the README's start command: prints what the home screen shows. */
    @Test
    public void homeShowsServerRowsAndRefreshLoadsAgain() throws Exception {
        var main = startApp();
        var shown = new StringBuilder();
        for (int id : ROWS) shown.append(main.getResources().getResourceEntryName(id)).append(": ").append(ids(main.findViewById(id))).append("\n");
        for (int i = 0; i < 4; i++) shown.append(textOf(item(main, R.id.recycler_category, i), R.id.name)).append(" ");
        FlexboxLayout box = main.findViewById(R.id.tags_flex_box);
        for (int i = 0; i < box.getChildCount(); i++) shown.append(((TextView) box.getChildAt(i)).getText()).append(" ");
        System.out.println(shown);
        assertEquals(View.VISIBLE, main.findViewById(R.id.lyt_home_content).getVisibility());
        // Only four rows are compared by order; the shuffle row is checked by its size alone at
        // the next step.
        assertTrue(shown.toString().startsWith("recycler_view_featured: 3 7 1 5\nrecycler_view_popular: 5 2 1 7 4 8 3 6\n"
                + "recycler_view_rated: 7 3 1 5 2 4 8 6\nrecycler_view_recent: 5 7 8 3 6 4 2 1\n"));
        assertTrue(shown.toString().endsWith("\nCity Nature Animals Abstract Blue Dark Minimal Bright Night "));
        assertEquals(8, items(main.findViewById(R.id.recycler_view_shuffle)).size());
        assertEquals(4, app().getFeaturedCategory().size());
        assertEquals("Night", app().getFeaturedTags().get(4).name);

        // A new rating moves wallpaper 6 up; a pull to refresh shows it.
        var rating = new Rating();
        rating.wallpaper_id = 6;
        rating.serial = "other-device";
        rating.rating = 4.9f;
        RestAdapter.createAPI().submitRating(rating).execute();
        ((SwipeRefreshLayout.OnRefreshListener) field(main.findViewById(R.id.swipe_refresh), SwipeRefreshLayout.class, "mListener")).onRefresh();
        // The reload ends later, so this waits rather than asserting at once; with the 4.9 rating,
        // wallpaper 6 is expected between 7 and 3.
        waitFor(() -> ids(main.findViewById(R.id.recycler_view_rated)).startsWith("7 6 3"));
    }

    @Test
    public void homeFailureSaysWhyAndRetryLoads() throws Exception {
        stopServer();
        var main = startApp();
        assertEquals(View.VISIBLE, main.findViewById(R.id.lyt_failed).getVisibility());
        assertEquals(main.getString(R.string.failed_text), text(main, R.id.failed_message));
        assertEquals(R.drawable.img_failed, icon(main.findViewById(R.id.failed_icon)));

        var cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so it can be restored before the last retry.
        var network = cm.getActiveNetworkInfo();
        // With no active network, a retry reports no internet instead of the general failure text
        // and icon.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(main, R.id.failed_retry);
        waitFor(() -> text(main, R.id.failed_message).equals(main.getString(R.string.no_internet_text)));
        assertEquals(R.drawable.img_no_internet, icon(main.findViewById(R.id.failed_icon)));

        shadowOf(cm).setActiveNetworkInfo(network);
        // The network and the server must both be back before this retry, or the failure panel
        // stays.
        startServer();
        click(main, R.id.failed_retry);
        waitFor(() -> items(main.findViewById(R.id.recycler_view_featured)).size() == 4);
        assertEquals(View.GONE, main.findViewById(R.id.lyt_failed).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.lyt_home_content).getVisibility());
    }

    @Test
    public void tapOnAnyRowOpensDetailsAtThatPosition() {
        var main = startApp();
        for (int id : ROWS) {
            item(main, id, 2).performClick();
            var details = next(ActivityWallpaperDetails.class);
            assertEquals(2, details.getIntent().getIntExtra("key.EXTRA_POSITION", -1));
            // Details works from the same list instance the tapped row holds, stored on the app,
            // not from a copy.
            assertSame(items(main.findViewById(id)), app().itemsWallpaper);
            assertEquals(app().itemsWallpaper.get(2).name, text(details, R.id.title));
        }
    }
}
