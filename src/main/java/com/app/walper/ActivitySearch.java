package com.app.walper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.walper.adapter.AdapterFeaturedWallpaper;
import com.app.walper.connection.RestAdapter;
import com.app.walper.connection.response.ResponseWallpaper;
import com.app.walper.data.ThisApplication;
import com.app.walper.model.SearchFilter;
import com.app.walper.model.Tag;
import com.app.walper.model.Wallpaper;
import com.app.walper.utils.NetworkCheck;
import com.app.walper.utils.Tools;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Searches wallpapers by the typed query and the filter the screen was opened with (a category
 * or tags); a filter that is not default searches at once.
 */
public class ActivitySearch extends AppCompatActivity {

    private static final String EXTRA_FILTER = "key.EXTRA_FILTER";
    private static final String EXTRA_HINT = "key.EXTRA_HINT";

    private SearchFilter filter;
    private EditText et_search;
    private AdapterFeaturedWallpaper adapter;
    private TextView message;
    private View progress_loading;
    private Call<ResponseWallpaper> callbackCall = null;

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

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.screen_title_search);
        Tools.setSystemBarColor(this);

        message = findViewById(R.id.message);
        progress_loading = findViewById(R.id.progress_loading);
        et_search = findViewById(R.id.et_search);
        et_search.setHint(hint != null ? hint : getString(R.string.screen_search_hint));
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId != EditorInfo.IME_ACTION_SEARCH) return false;
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
                searchAction();
                return true;
            }
        });

        RecyclerView recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new AdapterFeaturedWallpaper(this);
        recycler_view.setAdapter(adapter);
        adapter.setOnItemClickListener(new AdapterFeaturedWallpaper.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Wallpaper obj, int pos) {
                ThisApplication.itemsWallpaper = adapter.getItems();
                ActivityWallpaperDetails.navigate(ActivitySearch.this, pos);
            }
        });

        if (!filter.isDefault()) searchAction();
    }

    private void searchAction() {
        String query = et_search.getText().toString().trim();
        // An earlier search still running is dropped.
        if (callbackCall != null) callbackCall.cancel();
        adapter.setItems(new ArrayList<Wallpaper>());
        adapter.notifyDataSetChanged();
        // Nothing to search by: no request is sent.
        if (query.isEmpty() && filter.isDefault()) {
            progress_loading.setVisibility(View.GONE);
            showMessage(getString(R.string.screen_type_to_search));
            return;
        }
        showMessage(null);
        progress_loading.setVisibility(View.VISIBLE);

        StringBuilder tag_ids = new StringBuilder();
        for (Tag tag : filter.tags) {
            if (tag_ids.length() > 0) tag_ids.append(",");
            tag_ids.append(tag.id);
        }
        Long category_id = filter.category.id == -1 ? null : filter.category.id;
        callbackCall = RestAdapter.createAPI().getWallpapers(null, null, query.isEmpty() ? null : query,
                category_id, tag_ids.length() == 0 ? null : tag_ids.toString());
        callbackCall.enqueue(new Callback<ResponseWallpaper>() {
            @Override
            public void onResponse(Call<ResponseWallpaper> call, Response<ResponseWallpaper> response) {
                ResponseWallpaper resp = response.body();
                progress_loading.setVisibility(View.GONE);
                if (resp != null && "success".equals(resp.status) && resp.wallpapers != null) {
                    adapter.setItems(resp.wallpapers);
                    adapter.notifyDataSetChanged();
                    if (resp.wallpapers.isEmpty()) showMessage(getString(R.string.screen_no_wallpaper));
                } else {
                    onFailRequest();
                }
            }

            @Override
            public void onFailure(Call<ResponseWallpaper> call, Throwable t) {
                if (call.isCanceled()) return;
                progress_loading.setVisibility(View.GONE);
                onFailRequest();
            }
        });
    }

    private void onFailRequest() {
        showMessage(getString(NetworkCheck.isConnect(this) ? R.string.failed_text : R.string.no_internet_text));
    }

    private void showMessage(String text) {
        message.setText(text);
        message.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }

}
