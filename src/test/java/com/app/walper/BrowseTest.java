/*
 * Drives the browsing screens (typed tabs, text and tag search, category and tag lists) through
 * the real activities against the test server, and checks results by the space-separated wallpaper
 * ids that the grid holds. Each test starts the app, taps a control, picks up the next started
 * activity and waits for its list to match. The static search helper is shared by the search test:
 * it types a query, fires the keyboard's search action and returns only once the grid shows the
 * expected ids and the loading spinner is hidden, so the next query starts from a settled screen.
 */
package com.app.walper;

import static org.junit.Assert.*;

import android.view.inputmethod.EditorInfo;
import android.widget.*;
import com.app.walper.model.SearchFilter;
import com.google.android.flexbox.FlexboxLayout;
import org.junit.Test;
import org.robolectric.Robolectric;

public class BrowseTest extends AppRun {

    /**
     * The expected string is matched as well as the spinner, because an empty grid before loading
     * would match an expected "" too early.
     */
    static void search(ActivitySearch screen, String query, String expected) {
        EditText field = screen.findViewById(R.id.et_search);
        field.setText(query);
        // Sends IME_ACTION_SEARCH through onEditorAction, as the keyboard's search key would,
        // instead of calling the screen's search code directly.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> grid(screen).equals(expected) && !screen.findViewById(R.id.progress_loading).isShown());
    }

    @Test
    public void tabShowsTypeInServerOrderAndOpensDetails() {
        var main = startApp();
        click(main, R.id.shortcut_rated);
        var tab = next(ActivityTab.class);
        assertEquals("Top Rated", tab.getSupportActionBar().getTitle());
        // The order is taken as the server sends it, so "7 3 1 5 2 4 8 6" also checks that the tab
        // does not re-sort the rows.
        waitFor(() -> grid(tab).equals("7 3 1 5 2 4 8 6"));
        item(tab, R.id.recycler_view, 1).performClick();
        assertEquals("Blue Waves", text(next(ActivityWallpaperDetails.class), R.id.title));

        click(main, R.id.shortcut_shuffle);
        var shuffle = next(ActivityTab.class);
        // A second activity is built from the same intent to check that the shuffle order comes
        // from the intent and not from each screen: both grids must be equal.
        var again = Robolectric.buildActivity(ActivityTab.class, shuffle.getIntent()).setup().get();
        // Eight one-digit ids joined by seven spaces give 15 characters, so this waits until both
        // shuffled grids hold all eight rows.
        waitFor(() -> grid(shuffle).length() == 15 && grid(again).length() == 15);
        assertEquals(grid(shuffle), grid(again));

        stopServer();
        click(main, R.id.shortcut_recent);
        var failed = next(ActivityTab.class);
        // With the server stopped, the recent tab's load fails and the screen's message must
        // become the failure text.
        waitFor(() -> main.getString(R.string.failed_text).equals(message(failed)));
    }

    @Test
    public void searchSendsQueryWithFilterAndSaysWhenEmpty() {
        var main = startApp();
        click(main, R.id.lyt_search);
        var search = next(ActivitySearch.class);
        // An empty query loads nothing, and the screen shows the prompt to type instead of the
        // no-results text.
        search(search, "", "");
        assertEquals(main.getString(R.string.screen_type_to_search), message(search));
        search(search, "LINE", "7 8");
        search(search, "zzz", "");
        waitFor(() -> main.getString(R.string.screen_no_wallpaper).equals(message(search)));

        ((FlexboxLayout) main.findViewById(R.id.tags_flex_box)).getChildAt(3).performClick();
        var tagged = next(ActivitySearch.class);
        assertEquals("Tag: Bright", ((EditText) tagged.findViewById(R.id.et_search)).getHint().toString());
        // Within the Bright tag, "city" narrows the results to id 2 alone.
        search(tagged, "city", "2");
        item(tagged, R.id.recycler_view, 0).performClick();
        assertEquals("City Lights", text(next(ActivityWallpaperDetails.class), R.id.title));
    }

    @Test
    public void categoriesFromHomeLoadOpenTheirSearch() {
        click(startApp(), R.id.btn_more_category);
        var categories = next(ActivityCategory.class);
        assertEquals("Nature", textOf(item(categories, R.id.recycler_view, 1), R.id.name));
        item(categories, R.id.recycler_view, 1).performClick();
        var search = next(ActivitySearch.class);
        // The category chosen at position 1 (Nature) reaches the search screen as a serialized
        // SearchFilter extra whose category id is 1.
        assertEquals(1, ((SearchFilter) search.getIntent().getSerializableExtra("key.EXTRA_FILTER")).category.id);
        waitFor(() -> grid(search).equals("7 3 6 1"));
    }

    @Test
    public void tagsFromHomeLoadOpenTheirSearch() {
        click(startApp(), R.id.btn_more_tags);
        FlexboxLayout box = ((ActivityTags) next(ActivityTags.class)).findViewById(R.id.tags_flex_box);
        // The tags screen lists five chips, and chip 1 is "Dark", whose search returns ids 8, 6
        // and 4.
        assertEquals(5, box.getChildCount());
        assertEquals("Dark", ((TextView) box.getChildAt(1)).getText().toString());
        box.getChildAt(1).performClick();
        var search = next(ActivitySearch.class);
        waitFor(() -> grid(search).equals("8 6 4"));
    }
}
