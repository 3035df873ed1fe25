/*
 * Shows the wallpapers stored as favourites in the local Room database. onCreate only sets up the
 * toolbar and the grid. onResume reads every WallpaperEntity, turns each one back into a Wallpaper
 * through original(), and hands the list to the grid along with the empty-favourites message.
 */
package com.app.walper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.app.walper.model.Wallpaper;
import com.app.walper.room.AppDatabase;
import com.app.walper.room.table.WallpaperEntity;
import com.app.walper.utils.Tools;
import com.app.walper.utils.WallpaperGrid;

import java.util.ArrayList;
import java.util.List;

public class ActivityFavorite extends AppCompatActivity {

    private WallpaperGrid grid;

    public static void navigate(Activity activity) {
        activity.startActivity(new Intent(activity, ActivityFavorite.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        Tools.setToolbar(this, getString(R.string.screen_title_favorite));
        grid = new WallpaperGrid(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again so a favourite removed in the details screen is gone.
        List<Wallpaper> items = new ArrayList<>();
        for (WallpaperEntity entity : AppDatabase.getDb(this).getDAO().getAllWallpaper()) {
            items.add(entity.original());
        }
        // The message id covers an empty list, for example after the last favourite was removed.
        grid.show(items, R.string.screen_no_favorite);
    }

}
