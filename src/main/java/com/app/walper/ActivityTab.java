package com.app.walper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.walper.adapter.AdapterFeaturedWallpaper;
import com.app.walper.connection.RestAdapter;
import com.app.walper.connection.response.ResponseWallpaper;
import com.app.walper.data.ThisApplication;
import com.app.walper.model.Wallpaper;
import com.app.walper.model.type.Type;
import com.app.walper.utils.NetworkCheck;
import com.app.walper.utils.Tools;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * All wallpapers of one type in a grid, in the order the server gives.
 */
public class ActivityTab extends AppCompatActivity {

    private static final String EXTRA_TYPE = "key.EXTRA_TYPE";

    private Type type;
    private AdapterFeaturedWallpaper adapter;
    private TextView message;
    private View progress_loading;

    public static void navigate(Activity activity, Type type) {
        Intent intent = new Intent(activity, ActivityTab.class);
        intent.putExtra(EXTRA_TYPE, type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        type = (Type) getIntent().getSerializableExtra(EXTRA_TYPE);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // screen_tab_titles is in the order of the Type constants.
        getSupportActionBar().setTitle(getResources().getStringArray(R.array.screen_tab_titles)[type.ordinal()]);
        Tools.setSystemBarColor(this);

        message = findViewById(R.id.message);
        progress_loading = findViewById(R.id.progress_loading);
        RecyclerView recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new AdapterFeaturedWallpaper(this);
        recycler_view.setAdapter(adapter);
        adapter.setOnItemClickListener(new AdapterFeaturedWallpaper.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Wallpaper obj, int pos) {
                ThisApplication.itemsWallpaper = adapter.getItems();
                ActivityWallpaperDetails.navigate(ActivityTab.this, pos);
            }
        });

        requestAction();
    }

    private void requestAction() {
        showMessage(null);
        progress_loading.setVisibility(View.VISIBLE);
        // The shuffle order follows the app's seed, so it holds until refreshSeed.
        Integer seed = type == Type.SHUFFLE ? ThisApplication.getInstance().getSeed() : null;
        Call<ResponseWallpaper> callbackCall = RestAdapter.createAPI().getWallpapers(type.name(), seed, null, null, null);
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
