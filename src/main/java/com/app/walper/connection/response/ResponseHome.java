/*
 * Reply to getHome, mapped from JSON by Gson. Each list starts empty, so a list missing from the
 * reply stays an empty list rather than null.
 */
package com.app.walper.connection.response;

import com.app.walper.model.Category;
import com.app.walper.model.Tag;
import com.app.walper.model.Wallpaper;

import java.util.ArrayList;
import java.util.List;

public class ResponseHome {
    public String status;
    public List<Wallpaper> featured = new ArrayList<>();
    public List<Wallpaper> popular = new ArrayList<>();
    public List<Wallpaper> rated = new ArrayList<>();
    public List<Wallpaper> recent = new ArrayList<>();
    public List<Wallpaper> shuffle = new ArrayList<>();
    public List<Category> category = new ArrayList<>();
    public List<Tag> tag = new ArrayList<>();
}
