package com.app.walper;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.walper.adapter.AdapterFeaturedCategory;
import com.app.walper.adapter.AdapterFeaturedWallpaper;
import com.app.walper.connection.RestAdapter;
import com.app.walper.data.ThisApplication;
import com.app.walper.model.Category;
import com.app.walper.model.Rating;
import com.app.walper.model.Wallpaper;
import com.google.android.flexbox.FlexboxLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class StartAndHomeTest extends AppRun {

    static final int[] ROWS = {R.id.recycler_view_featured, R.id.recycler_view_popular, R.id.recycler_view_rated,
            R.id.recycler_view_recent, R.id.recycler_view_shuffle};

    static List<Wallpaper> row(ActivityMain main, int id) {
        return ((AdapterFeaturedWallpaper) ((RecyclerView) main.findViewById(id)).getAdapter()).getItems();
    }

    static List<String> names(ActivityMain main, int id) {
        List<String> names = new ArrayList<>();
        for (Wallpaper w : row(main, id)) names.add(w.name);
        return names;
    }

    static List<String> homeText(ActivityMain main) {
        List<String> lines = new ArrayList<>();
        for (int id : ROWS) lines.add(main.getResources().getResourceEntryName(id) + ": " + names(main, id));
        List<String> categories = new ArrayList<>();
        for (Category c : ((AdapterFeaturedCategory) ((RecyclerView) main.findViewById(R.id.recycler_category)).getAdapter()).getItems()) categories.add(c.name);
        lines.add("categories: " + categories);
        FlexboxLayout tags = main.findViewById(R.id.tags_flex_box);
        List<String> tagNames = new ArrayList<>();
        for (int i = 0; i < tags.getChildCount(); i++) tagNames.add(((TextView) tags.getChildAt(i)).getText().toString());
        lines.add("tags: " + tagNames);
        return lines;
    }

    @Test
    public void launcherStoresInfoAndOpensHome() {
        startApp();
        ThisApplication app = ThisApplication.getInstance();
        assertTrue(app.getInfo().out_of_date);
        assertEquals("http://localhost:8088/more", app.getConfContent().more_app_url);
        assertEquals("00000000-0000-0000-0000-000000000000", app.getConfNotification().one_signal_appid);
    }

    @Test
    public void launcherOpensHomeWhenServerIsDown() throws Exception {
        stopServer();
        startApp();
        assertFalse(ThisApplication.getInstance().getInfo().out_of_date);
    }

    /** Also the README's start command: prints what the home screen shows. */
    @Test
    public void homeShowsServerRowsAndRefreshLoadsAgain() throws Exception {
        ActivityMain main = startApp();
        for (String line : homeText(main)) System.out.println("home " + line);
        assertEquals(View.VISIBLE, main.findViewById(R.id.lyt_home_content).getVisibility());
        assertEquals(asList("Blue Waves", "Sunset Skyline", "Mountain Lake", "Red Abstract"), names(main, R.id.recycler_view_featured));
        assertEquals(asList("Red Abstract", "City Lights", "Mountain Lake", "Sunset Skyline", "Night Owl", "Minimal Lines", "Blue Waves", "Forest Path"), names(main, R.id.recycler_view_popular));
        assertEquals(asList("Sunset Skyline", "Blue Waves", "Mountain Lake", "Red Abstract", "City Lights", "Night Owl", "Minimal Lines", "Forest Path"), names(main, R.id.recycler_view_rated));
        assertEquals(asList("Red Abstract", "Sunset Skyline", "Minimal Lines", "Blue Waves", "Forest Path", "Night Owl", "City Lights", "Mountain Lake"), names(main, R.id.recycler_view_recent));
        assertEquals(8, row(main, R.id.recycler_view_shuffle).size());
        assertEquals("categories: [City, Nature, Animals, Abstract]", homeText(main).get(5));
        assertEquals("tags: [Blue, Dark, Minimal, Bright, Night]", homeText(main).get(6));
        assertEquals(4, ThisApplication.getInstance().getFeaturedCategory().size());
        assertEquals("Night", ThisApplication.getInstance().getFeaturedTags().get(4).name);

        // A new rating moves Forest Path up; pulling to refresh shows the new order.
        Rating rating = new Rating();
        rating.wallpaper_id = 6;
        rating.serial = "other-device";
        rating.rating = 4.9f;
        assertEquals("success", RestAdapter.createAPI().submitRating(rating).execute().body().status);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.swipe_refresh))).onRefresh();
        waitFor(() -> names(main, R.id.recycler_view_rated).get(1).equals("Forest Path"));
    }

    @Test
    public void homeFailureShowsMessageAndRetryLoads() throws Exception {
        stopServer();
        ActivityMain main = startApp();
        assertEquals(View.VISIBLE, main.findViewById(R.id.lyt_failed).getVisibility());
        assertEquals(main.getString(R.string.failed_text), ((TextView) main.findViewById(R.id.failed_message)).getText().toString());
        assertEquals(R.drawable.img_failed, shadowOf(((ImageView) main.findViewById(R.id.failed_icon)).getDrawable()).getCreatedFromResId());

        startServer();
        main.findViewById(R.id.failed_retry).performClick();
        waitFor(() -> row(main, R.id.recycler_view_featured).size() == 4);
        assertEquals(View.GONE, main.findViewById(R.id.lyt_failed).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.lyt_home_content).getVisibility());
    }

    @Test
    public void homeFailureWithoutNetworkSaysNoInternet() throws Exception {
        stopServer();
        ConnectivityManager cm = (ConnectivityManager) ThisApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityMain main = startApp();
        assertEquals(main.getString(R.string.no_internet_text), ((TextView) main.findViewById(R.id.failed_message)).getText().toString());
        assertEquals(R.drawable.img_no_internet, shadowOf(((ImageView) main.findViewById(R.id.failed_icon)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tapOnAnyRowOpensDetailsAtThatPosition() {
        ActivityMain main = startApp();
        for (int id : ROWS) {
            item(main.findViewById(id), 2).performClick();
            ActivityWallpaperDetails details = next(ActivityWallpaperDetails.class);
            assertEquals(2, details.getIntent().getIntExtra("key.EXTRA_POSITION", -1));
            assertSame(row(main, id), ThisApplication.itemsWallpaper);
            assertEquals(row(main, id).get(2).name, ((TextView) details.findViewById(R.id.title)).getText().toString());
        }
    }
}
