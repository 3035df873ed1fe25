/*
 * Serializable rating record; ids and timestamps default to -1, the rating to 0 and the serial to
 * empty.
 */
package com.app.walper.model;

import java.io.Serializable;

public class Rating implements Serializable {
    public long wallpaper_id = -1;
    public String serial = "";
    public float rating = 0;
    public long created_at = -1;
    public long last_update = -1;
}
