/*
 * Reply to getWallpaperDetails: the wallpaper, its rating, tags and categories. Lists missing from
 * the JSON stay empty.
 */
package com.app.walper.connection.response;

import com.app.walper.model.Category;
import com.app.walper.model.Rating;
import com.app.walper.model.Tag;
import com.app.walper.model.Wallpaper;

import java.util.ArrayList;
import java.util.List;

public class ResponseWallpaperDetails {
    public String status;
    public Wallpaper wallpaper;
    public Rating rating;
    public List<Tag> tags = new ArrayList<>();
    public List<Category> categories = new ArrayList<>();
}
