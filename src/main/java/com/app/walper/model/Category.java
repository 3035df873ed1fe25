/*
 * Serializable category record whose fields start at -1, 0 or empty, so an unset value can be told
 * from real data.
 */
package com.app.walper.model;

import java.io.Serializable;

public class Category implements Serializable {

    public long id = -1;
    public String name = "";
    public long wallpaper_count = -1;
    public long priority = -1;
    public long featured = 0 ;
    public long created_at = -1;
    public long last_update = -1;

    public Category() {
    }

    public Category(long id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * A null or empty name marks the category as a draft.
     */
    public boolean isDraft() {
        return name == null || name.equals("");
    }

}
