/*
 * Serializable wallpaper record holding name, image, source, rating, view, download and timestamp
 * fields, with unset defaults of -1, 0 or empty.
 */
package com.app.walper.model;

import android.text.TextUtils;

import java.io.Serializable;

public class Wallpaper implements Serializable {

    public long id = -1;

    public String name = "";
    public String image = "";
    public String source = "";
    public long total_rate = 0;
    public double avg_rate = 0;
    public long total_view = 0;
    public long total_download = 0;
    public long featured = 0;
    public long created_at = -1;
    public long last_update = -1;

    public Wallpaper() {
    }

    public Wallpaper(long id) {
        this.id = id;
    }

    /**
     * TextUtils.isEmpty counts null as empty, so a wallpaper is a draft only when both name and
     * image are null or empty.
     */
    public boolean isDraft() {
        return TextUtils.isEmpty(name) && TextUtils.isEmpty(image);
    }

}
