/*
 * Searches the server's wallpapers by typed text, a category and tags. The filter and the hint
 * arrive as extras. A search runs on the keyboard's search action, or at once when the screen
 * opens with a non-default filter from a category or tag. searchAction turns the text and the
 * filter into query parameters for getWallpapers and hands the call to a WallpaperGrid. The call
 * is kept in callbackCall, so a newer search cancels it.
 */
package com.app.walper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.walper.connection.RestAdapter;
import com.app.walper.connection.response.ResponseWallpaper;
import com.app.walper.model.SearchFilter;
import com.app.walper.model.Tag;
import com.app.walper.utils.Tools;
import com.app.walper.utils.WallpaperGrid;

import retrofit2.Call;

public class ActivitySearch extends AppCompatActivity {

    private static final String EXTRA_FILTER = "key.EXTRA_FILTER";
    private static final String EXTRA_HINT = "key.EXTRA_HINT";

    private SearchFilter filter;
    private EditText et_search;
    private WallpaperGrid grid;
    private Call<ResponseWallpaper> callbackCall;

    // A null filter means no category and no tags; a null hint shows the default hint.
    public static void navigate(Activity activity, SearchFilter filter, String hint) {
        Intent intent = new Intent(activity, ActivitySearch.class);
        intent.putExtra(EXTRA_FILTER, filter);
        intent.putExtra(EXTRA_HINT, hint);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        filter = (SearchFilter) getIntent().getSerializableExtra(EXTRA_FILTER);
        if (filter == null) filter = new SearchFilter();
        String hint = getIntent().getStringExtra(EXTRA_HINT);
        Tools.setToolbar(this, getString(R.string.screen_title_search));
        grid = new WallpaperGrid(this);
        et_search = findViewById(R.id.et_search);
        // ActivityCategory and ActivityTags pass a hint naming the chosen category or tag.
        et_search.setHint(hint != null ? hint : getString(R.string.screen_search_hint));
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions return false, so the EditText handles them as usual.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) return false;
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(et_search.getWindowToken(), 0);
                searchAction();
                return true;
            }
        });

        if (!filter.isDefault()) searchAction();
    }

    private void searchAction() {
        String query = et_search.getText().toString().trim();
        if (callbackCall != null) callbackCall.cancel();
        grid.adapter.setItems(null);
        // With no text and a default filter nothing is sent, and the grid shows the prompt to type
        // instead.
        if (query.isEmpty() && filter.isDefault()) {
            grid.showMessage(getString(R.string.screen_type_to_search));
            return;
        }

        // Joins the tag ids with commas in the set's iteration order, so tags 3 and 7 give "3,7".
        // With no tags the builder stays empty and the parameter is sent as null.
        StringBuilder tag_ids = new StringBuilder();
        for (Tag tag : filter.tags) {
            if (tag_ids.length() > 0) tag_ids.append(",");
            tag_ids.append(tag.id);
        }
        // An id of -1 means no category, so null is passed and the parameter is left out.
        // filter.category and filter.tags are read without null checks.
        Long category_id = filter.category.id == -1 ? null : filter.category.id;
        callbackCall = RestAdapter.createAPI().getWallpapers(null, null, query.isEmpty() ? null : query,
                category_id, tag_ids.length() == 0 ? null : tag_ids.toString());
        grid.load(callbackCall);
    }

}
