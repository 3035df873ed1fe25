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
import com.app.walper.data.ThisApplication;
import com.app.walper.model.Wallpaper;
import com.app.walper.room.AppDatabase;
import com.app.walper.room.DAO;
import com.app.walper.room.table.WallpaperEntity;
import com.app.walper.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * The wallpapers saved as favourites, newest first; read again each time the screen shows.
 */
public class ActivityFavorite extends AppCompatActivity {

    private DAO dao;
    private AdapterFeaturedWallpaper adapter;
    private TextView message;

    public static void navigate(Activity activity) {
        activity.startActivity(new Intent(activity, ActivityFavorite.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        dao = AppDatabase.getDb(this).getDAO();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.screen_title_favorite);
        Tools.setSystemBarColor(this);

        message = findViewById(R.id.message);
        message.setText(R.string.screen_no_favorite);
        RecyclerView recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new AdapterFeaturedWallpaper(this);
        recycler_view.setAdapter(adapter);
        adapter.setOnItemClickListener(new AdapterFeaturedWallpaper.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Wallpaper obj, int pos) {
                ThisApplication.itemsWallpaper = adapter.getItems();
                ActivityWallpaperDetails.navigate(ActivityFavorite.this, pos);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A favourite removed in the details screen is gone when this screen shows again.
        List<Wallpaper> items = new ArrayList<>();
        for (WallpaperEntity entity : dao.getAllWallpaper()) {
            items.add(entity.original());
        }
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        message.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }

}
