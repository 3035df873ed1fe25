package com.app.walper;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.app.walper.adapter.AdapterFeaturedCategory;
import com.app.walper.connection.RestAdapter;
import com.app.walper.data.ThisApplication;
import com.app.walper.model.*;
import com.google.android.flexbox.FlexboxLayout;
import java.lang.reflect.Field;
import java.util.*;
import org.junit.Test;
import org.robolectric.Shadows;

public class StartAndHomeTest extends AppRun {

    static final int[] ROWS = {R.id.recycler_view_featured, R.id.recycler_view_popular, R.id.recycler_view_rated,
            R.id.recycler_view_recent, R.id.recycler_view_shuffle};

    static List<String> row(ActivityMain main, int id) {
        return names(main.findViewById(id));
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
        List<String> categories = new ArrayList<>();
        for (Category c : ((AdapterFeaturedCategory) ((RecyclerView) main.findViewById(R.id.recycler_category)).getAdapter()).getItems()) categories.add(c.name);
        FlexboxLayout box = main.findViewById(R.id.tags_flex_box);
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < box.getChildCount(); i++) tags.add(((TextView) box.getChildAt(i)).getText().toString());
        for (int id : ROWS) System.out.println("home " + main.getResources().getResourceEntryName(id) + ": " + row(main, id));
        System.out.println("home categories: " + categories + "\nhome tags: " + tags);

        assertEquals(View.VISIBLE, main.findViewById(R.id.lyt_home_content).getVisibility());
        assertEquals(asList("Blue Waves", "Sunset Skyline", "Mountain Lake", "Red Abstract"), row(main, R.id.recycler_view_featured));
        assertEquals(asList("Red Abstract", "City Lights", "Mountain Lake", "Sunset Skyline", "Night Owl", "Minimal Lines", "Blue Waves", "Forest Path"), row(main, R.id.recycler_view_popular));
        assertEquals(asList("Sunset Skyline", "Blue Waves", "Mountain Lake", "Red Abstract", "City Lights", "Night Owl", "Minimal Lines", "Forest Path"), row(main, R.id.recycler_view_rated));
        assertEquals(asList("Red Abstract", "Sunset Skyline", "Minimal Lines", "Blue Waves", "Forest Path", "Night Owl", "City Lights", "Mountain Lake"), row(main, R.id.recycler_view_recent));
        assertEquals(8, row(main, R.id.recycler_view_shuffle).size());
        assertEquals(asList("City", "Nature", "Animals", "Abstract"), categories);
        assertEquals(asList("Blue", "Dark", "Minimal", "Bright", "Night"), tags);
        assertEquals(categories.size(), ThisApplication.getInstance().getFeaturedCategory().size());
        assertEquals("Night", ThisApplication.getInstance().getFeaturedTags().get(4).name);

        // A new rating moves Forest Path up; pulling to refresh shows the new order.
        Rating rating = new Rating();
        rating.wallpaper_id = 6;
        rating.serial = "other-device";
        rating.rating = 4.9f;
        RestAdapter.createAPI().submitRating(rating).execute();
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.swipe_refresh))).onRefresh();
        waitFor(() -> row(main, R.id.recycler_view_rated).get(1).equals("Forest Path"));
    }

    @Test
    public void homeFailureShowsMessageAndRetryLoads() throws Exception {
        stopServer();
        ActivityMain main = startApp();
        assertEquals(View.VISIBLE, main.findViewById(R.id.lyt_failed).getVisibility());
        assertEquals(main.getString(R.string.failed_text), text(main, R.id.failed_message));
        assertEquals(R.drawable.img_failed, icon(main.findViewById(R.id.failed_icon)));

        startServer();
        click(main, R.id.failed_retry);
        waitFor(() -> row(main, R.id.recycler_view_featured).size() == 4);
        assertEquals(View.GONE, main.findViewById(R.id.lyt_failed).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.lyt_home_content).getVisibility());
    }

    @Test
    public void homeFailureWithoutNetworkSaysNoInternet() throws Exception {
        stopServer();
        Shadows.shadowOf((ConnectivityManager) ThisApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ActivityMain main = startApp();
        assertEquals(main.getString(R.string.no_internet_text), text(main, R.id.failed_message));
        assertEquals(R.drawable.img_no_internet, icon(main.findViewById(R.id.failed_icon)));
    }

    @Test
    public void tapOnAnyRowOpensDetailsAtThatPosition() {
        ActivityMain main = startApp();
        for (int id : ROWS) {
            item(main, id, 2).performClick();
            ActivityWallpaperDetails details = next(ActivityWallpaperDetails.class);
            assertEquals(2, details.getIntent().getIntExtra("key.EXTRA_POSITION", -1));
            assertSame(items(main.findViewById(id)), ThisApplication.itemsWallpaper);
            assertEquals(row(main, id).get(2), text(details, R.id.title));
        }
    }
}
