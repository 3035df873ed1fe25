package com.app.walper;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.view.inputmethod.EditorInfo;
import android.widget.*;
import com.app.walper.adapter.AdapterFeaturedCategory;
import com.app.walper.data.ThisApplication;
import com.app.walper.model.SearchFilter;
import com.google.android.flexbox.FlexboxLayout;
import org.junit.Test;
import org.robolectric.Robolectric;

public class BrowseTest extends AppRun {

    static ActivitySearch search(ActivitySearch screen, String query, int size) {
        EditText field = screen.findViewById(R.id.et_search);
        field.setText(query);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> names(screen.findViewById(R.id.recycler_view)).size() == size && screen.findViewById(R.id.progress_loading).getVisibility() != 0);
        return screen;
    }

    @Test
    public void tabShowsTypeInServerOrderAndOpensDetails() throws Exception {
        ActivityMain main = startApp();
        click(main, R.id.shortcut_rated);
        ActivityTab tab = next(ActivityTab.class);
        assertEquals("Top Rated", tab.getSupportActionBar().getTitle());
        waitFor(() -> names(tab.findViewById(R.id.recycler_view)).size() == 8);
        assertEquals(asList("Sunset Skyline", "Blue Waves", "Mountain Lake", "Red Abstract", "City Lights", "Night Owl", "Minimal Lines", "Forest Path"), names(tab.findViewById(R.id.recycler_view)));
        item(tab, R.id.recycler_view, 1).performClick();
        ActivityWallpaperDetails details = next(ActivityWallpaperDetails.class);
        assertEquals("Blue Waves", ((TextView) details.findViewById(R.id.title)).getText().toString());

        click(main, R.id.shortcut_shuffle);
        ActivityTab shuffle = next(ActivityTab.class);
        ActivityTab again = Robolectric.buildActivity(ActivityTab.class, shuffle.getIntent()).setup().get();
        waitFor(() -> names(shuffle.findViewById(R.id.recycler_view)).size() == 8 && names(again.findViewById(R.id.recycler_view)).size() == 8);
        assertEquals(names(shuffle.findViewById(R.id.recycler_view)), names(again.findViewById(R.id.recycler_view)));

        stopServer();
        click(main, R.id.shortcut_recent);
        ActivityTab failed = next(ActivityTab.class);
        waitFor(() -> main.getString(R.string.failed_text).equals(message(failed)));
    }

    @Test
    public void searchSendsQueryWithFilterAndSaysWhenEmpty() {
        ActivityMain main = startApp();
        click(main, R.id.lyt_search);
        ActivitySearch search = next(ActivitySearch.class);
        search(search, "", 0);
        assertEquals(main.getString(R.string.screen_type_to_search), message(search));
        assertEquals(asList("Sunset Skyline", "Minimal Lines"), names(search(search, "LINE", 2).findViewById(R.id.recycler_view)));
        search(search, "zzz", 0);
        waitFor(() -> main.getString(R.string.screen_no_wallpaper).equals(message(search)));

        ((FlexboxLayout) main.findViewById(R.id.tags_flex_box)).getChildAt(3).performClick();
        ActivitySearch tagged = next(ActivitySearch.class);
        assertEquals("Tag: Bright", ((EditText) tagged.findViewById(R.id.et_search)).getHint().toString());
        waitFor(() -> names(tagged.findViewById(R.id.recycler_view)).size() == 4);
        assertEquals(asList("Red Abstract", "Sunset Skyline", "City Lights", "Mountain Lake"), names(tagged.findViewById(R.id.recycler_view)));
        search(tagged, "city", 1);
        item(tagged, R.id.recycler_view, 0).performClick();
        assertEquals("City Lights", ThisApplication.itemsWallpaper.get(0).name);
        next(ActivityWallpaperDetails.class);
    }

    @Test
    public void categoriesFromHomeLoadOpenTheirSearch() {
        ActivityMain main = startApp();
        click(main, R.id.btn_more_category);
        ActivityCategory categories = next(ActivityCategory.class);
        AdapterFeaturedCategory adapter = (AdapterFeaturedCategory) ((androidx.recyclerview.widget.RecyclerView) categories.findViewById(R.id.recycler_view)).getAdapter();
        assertEquals("Nature", adapter.getItems().get(1).name);
        item(categories, R.id.recycler_view, 1).performClick();
        ActivitySearch search = next(ActivitySearch.class);
        assertEquals(1, ((SearchFilter) search.getIntent().getSerializableExtra("key.EXTRA_FILTER")).category.id);
        waitFor(() -> names(search.findViewById(R.id.recycler_view)).size() == 4);
        assertEquals(asList("Sunset Skyline", "Blue Waves", "Forest Path", "Mountain Lake"), names(search.findViewById(R.id.recycler_view)));
    }

    @Test
    public void tagsFromHomeLoadOpenTheirSearch() {
        ActivityMain main = startApp();
        click(main, R.id.btn_more_tags);
        ActivityTags tags = next(ActivityTags.class);
        FlexboxLayout box = tags.findViewById(R.id.tags_flex_box);
        assertEquals(5, box.getChildCount());
        assertEquals("Dark", ((TextView) box.getChildAt(1)).getText().toString());
        box.getChildAt(1).performClick();
        ActivitySearch search = next(ActivitySearch.class);
        waitFor(() -> names(search.findViewById(R.id.recycler_view)).size() == 3);
        assertEquals(asList("Minimal Lines", "Forest Path", "Night Owl"), names(search.findViewById(R.id.recycler_view)));
    }
}
