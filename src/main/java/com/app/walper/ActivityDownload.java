/*
 * Shows the wallpapers saved on the device by scanning the download folder each time the screen
 * resumes. Each file name is read back as a wallpaper id and the file path becomes the image. The
 * list goes to a WallpaperGrid, and a tap opens the details screen for that id.
 */
package com.app.walper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.app.walper.adapter.AdapterFeaturedWallpaper;
import com.app.walper.model.Wallpaper;
import com.app.walper.utils.Downloader;
import com.app.walper.utils.Tools;
import com.app.walper.utils.WallpaperGrid;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ActivityDownload extends AppCompatActivity {

    private WallpaperGrid grid;

    public static void navigate(Activity activity) {
        activity.startActivity(new Intent(activity, ActivityDownload.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        Tools.setToolbar(this, getString(R.string.screen_title_download));
        grid = new WallpaperGrid(this);
        grid.adapter.setOnItemClickListener(new AdapterFeaturedWallpaper.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Wallpaper obj, int pos) {
                // A draft with only the id: the details screen fetches the rest.
                ActivityWallpaperDetails.navigate(ActivityDownload.this, new Wallpaper(obj.id), false);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        List<Wallpaper> items = new ArrayList<>();
        // The list is rebuilt in onResume, so a file downloaded from the details screen appears on
        // return. A null folder or a failed listing gives an empty list.
        File folder = Downloader.getFolder(this);
        File[] files = folder == null ? null : folder.listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                if (!name.endsWith(".jpg")) continue;
                try {
                    // Strips the four characters of ".jpg" and parses the rest: "1234.jpg" gives
                    // id 1234, while "photo.jpg" throws and is skipped. The match is
                    // case-sensitive, so "1234.JPG" is ignored.
                    Wallpaper wallpaper = new Wallpaper(Long.parseLong(name.substring(0, name.length() - 4)));
                    // An absolute path starts with "/", which AdapterFeaturedWallpaper takes as a
                    // local file instead of a server image name.
                    wallpaper.image = file.getAbsolutePath();
                    items.add(wallpaper);
                } catch (NumberFormatException e) {
                    // not a file of Downloader
                }
            }
        }
        grid.show(items, R.string.screen_no_download);
    }

}
