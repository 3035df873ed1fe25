/*
 * Shows each Wallpaper as its name and a thumbnail in item_wallpaper rows.
 */
package com.app.walper.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.walper.R;
import com.app.walper.data.Constant;
import com.app.walper.model.Wallpaper;
import com.app.walper.utils.Tools;

public class AdapterFeaturedWallpaper extends AdapterBase<Wallpaper> {

    public interface OnItemClickListener extends AdapterBase.OnItemClickListener<Wallpaper> {
    }

    public AdapterFeaturedWallpaper(Context ctx) {
        super(ctx, R.layout.item_wallpaper);
    }

    @Override
    protected void bind(View v, Wallpaper obj) {
        ((TextView) v.findViewById(R.id.name)).setText(obj.name);
        // An image starting with "/" is a downloaded file.
        String url = obj.image != null && obj.image.startsWith("/") ? obj.image : Constant.getURLimgWallpaper(obj.image);
        Tools.displayImageThumb(ctx, (ImageView) v.findViewById(R.id.image), url);
    }

}
