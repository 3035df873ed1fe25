package com.app.walper.model.type;

import java.io.Serializable;

// WALLPAPER: obj_id names a wallpaper to open.
public enum NotifType implements Serializable {
    NORMAL,
    WALLPAPER
}
