package com.app.walper.model.type;

// WALLPAPER: obj_id names a wallpaper to open.
public enum NotifType {
    NORMAL, WALLPAPER
}
