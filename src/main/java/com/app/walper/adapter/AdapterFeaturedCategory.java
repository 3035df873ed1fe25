/*
 * Shows each Category with its name and its wallpaper count in item_category rows. The nested
 * listener type only names AdapterBase's listener for Category, so either kind can be passed to
 * setOnItemClickListener.
 */
package com.app.walper.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.walper.R;
import com.app.walper.model.Category;

public class AdapterFeaturedCategory extends AdapterBase<Category> {

    public interface OnItemClickListener extends AdapterBase.OnItemClickListener<Category> {
    }

    public AdapterFeaturedCategory(Context ctx) {
        super(ctx, R.layout.item_category);
    }

    @Override
    protected void bind(View v, Category obj) {
        ((TextView) v.findViewById(R.id.name)).setText(obj.name);
        ((TextView) v.findViewById(R.id.count)).setText(String.valueOf(obj.wallpaper_count));
    }

}
