/*
 * Binds a three-column wallpaper grid plus a message view and a loading view, found by fixed ids
 * in the activity, and serves as the Retrofit callback for one wallpaper request. load clears the
 * message, shows the spinner and enqueues the call. The response then ends loading either with the
 * items or with a failure text chosen by connectivity. A tap hands the adapter's whole list to
 * ThisApplication.itemsWallpaper before the details screen opens.
 */
package com.app.walper.utils;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.walper.ActivityWallpaperDetails;
import com.app.walper.R;
import com.app.walper.adapter.AdapterFeaturedWallpaper;
import com.app.walper.connection.response.ResponseWallpaper;
import com.app.walper.data.ThisApplication;
import com.app.walper.model.Wallpaper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

// A screen's wallpaper grid, filled by a request or showing why not; a tap opens the details.
public class WallpaperGrid implements Callback<ResponseWallpaper> {

    public final AdapterFeaturedWallpaper adapter;
    private final Activity activity;
    private final TextView message;
    private final View progress_loading;

    public WallpaperGrid(final Activity activity) {
        this.activity = activity;
        // The layout must hold views with ids message, progress_loading and recycler_view; they
        // are looked up once, here.
        message = activity.findViewById(R.id.message);
        progress_loading = activity.findViewById(R.id.progress_loading);
        RecyclerView recycler_view = activity.findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new GridLayoutManager(activity, 3));
        adapter = new AdapterFeaturedWallpaper(activity);
        recycler_view.setAdapter(adapter);
        adapter.setOnItemClickListener(new AdapterFeaturedWallpaper.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Wallpaper obj, int pos) {
                // The shared list is set right before navigating, so the position passed indexes
                // into exactly this list.
                ThisApplication.itemsWallpaper = adapter.getItems();
                ActivityWallpaperDetails.navigate(activity, pos);
            }
        });
    }

    public void load(Call<ResponseWallpaper> call) {
        showMessage(null);
        progress_loading.setVisibility(View.VISIBLE);
        // On Android, Retrofit delivers callbacks on the main thread, so onResponse and onFailure
        // may touch the views.
        call.enqueue(this);
    }

    // Also ends the loading; a null text hides the message.
    public void showMessage(String text) {
        progress_loading.setVisibility(View.GONE);
        message.setText(text);
        message.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    // The items, or the text empty if there are none.
    public void show(List<Wallpaper> items, int empty) {
        adapter.setItems(items);
        // An empty list with R.string.screen_no_wallpaper shows that text; a non-empty list hides
        // the message.
        showMessage(items.isEmpty() ? activity.getString(empty) : null);
    }

    @Override
    public void onResponse(Call<ResponseWallpaper> call, Response<ResponseWallpaper> response) {
        ResponseWallpaper resp = response.body();
        // Needs a body, a status of exactly "success" and a non-null list; an HTTP error has no
        // body and so counts as failure, as does any other status.
        if (resp != null && "success".equals(resp.status) && resp.wallpapers != null) {
            show(resp.wallpapers, R.string.screen_no_wallpaper);
        } else {
            onFailRequest();
        }
    }

    @Override
    public void onFailure(Call<ResponseWallpaper> call, Throwable t) {
        // A cancelled call shows no message, so the spinner stays as it was.
        if (!call.isCanceled()) onFailRequest();
    }

    private void onFailRequest() {
        // Chosen by connectivity at the moment of failure: offline gives no_internet_text,
        // otherwise failed_text.
        showMessage(activity.getString(NetworkCheck.isConnect(activity) ? R.string.failed_text : R.string.no_internet_text));
    }

}
