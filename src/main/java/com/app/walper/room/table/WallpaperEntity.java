/*
 * Room row for a saved wallpaper that mirrors a Wallpaper's fields and adds saved_date. entity
 * builds a row from a model and stamps saved_date with the current time; original turns a row back
 * into a Wallpaper. saved_date has no counterpart in the model and is not carried back.
 */
package com.app.walper.room.table;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.app.walper.model.Wallpaper;

@Entity(tableName = "wallpaper")
public class WallpaperEntity {

    @PrimaryKey
    public long id;
    public String name;
    public String image;
    public String source;
    public long total_rate;
    public double avg_rate;
    public long total_view;
    public long total_download;
    public long featured;
    public long created_at;
    public long last_update;
    public long saved_date;

    public static WallpaperEntity entity(Wallpaper w) {
        WallpaperEntity e = new WallpaperEntity();
        e.id = w.id;
        e.name = w.name;
        e.image = w.image;
        e.source = w.source;
        e.total_rate = w.total_rate;
        e.avg_rate = w.avg_rate;
        e.total_view = w.total_view;
        e.total_download = w.total_download;
        e.featured = w.featured;
        e.created_at = w.created_at;
        e.last_update = w.last_update;
        // Milliseconds since the epoch at the moment of saving; getAllWallpaper sorts on this,
        // newest first.
        e.saved_date = System.currentTimeMillis();
        return e;
    }

    public Wallpaper original() {
        Wallpaper w = new Wallpaper(id);
        w.name = name;
        w.image = image;
        w.source = source;
        w.total_rate = total_rate;
        w.avg_rate = avg_rate;
        w.total_view = total_view;
        w.total_download = total_download;
        w.featured = featured;
        w.created_at = created_at;
        w.last_update = last_update;
        return w;
    }

}
