/*
 * Reply to getWallpapers; a missing wallpapers list stays empty, not null.
 */
package com.app.walper.connection.response;

import com.app.walper.model.Wallpaper;

import java.util.ArrayList;
import java.util.List;

public class ResponseWallpaper {
    public String status;
    public List<Wallpaper> wallpapers = new ArrayList<>();
}
