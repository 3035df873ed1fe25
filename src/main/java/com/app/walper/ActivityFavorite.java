package com.app.walper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.walper.adapter.AdapterFeaturedWallpaper;
import com.app.walper.model.Wallpaper;
import com.app.walper.room.AppDatabase;
import com.app.walper.room.DAO;
import com.app.walper.room.table.WallpaperEntity;
import com.app.walper.utils.Tools;
import com.app.walper.utils.WallpaperGrid;

import java.util.ArrayList;
import java.util.List;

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

        Tools.setToolbar(this, getString(R.string.screen_title_favorite));

        message = findViewById(R.id.message);
        message.setText(R.string.screen_no_favorite);
        adapter = new WallpaperGrid(this).adapter;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again so a favourite removed in the details screen is gone.
        List<Wallpaper> items = new ArrayList<>();
        for (WallpaperEntity entity : dao.getAllWallpaper()) {
            items.add(entity.original());
        }
        adapter.setItems(items);
        message.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }

}
