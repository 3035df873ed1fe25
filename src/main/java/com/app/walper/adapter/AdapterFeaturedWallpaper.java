package com.app.walper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.walper.R;
import com.app.walper.data.Constant;
import com.app.walper.model.Wallpaper;
import com.app.walper.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class AdapterFeaturedWallpaper extends RecyclerView.Adapter<AdapterFeaturedWallpaper.ViewHolder> {

    private Context ctx;
    private List<Wallpaper> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, Wallpaper obj, int pos);
    }

    public AdapterFeaturedWallpaper(Context ctx) {
        this.ctx = ctx;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setItems(List<Wallpaper> items) {
        this.items = items != null ? items : new ArrayList<Wallpaper>();
        notifyDataSetChanged();
    }

    public List<Wallpaper> getItems() {
        return items;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;

        ViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.image);
            name = v.findViewById(R.id.name);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(ctx).inflate(R.layout.item_wallpaper, parent, false);
        // In a grid the item fills its cell instead of the row width.
        if (((RecyclerView) parent).getLayoutManager() instanceof GridLayoutManager) {
            v.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Wallpaper obj = items.get(position);
        holder.name.setText(obj.name);
        // An image starting with "/" is a downloaded file.
        String url = obj.image != null && obj.image.startsWith("/") ? obj.image : Constant.getURLimgWallpaper(obj.image);
        Tools.displayImageThumb(ctx, holder.image, url);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (onItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, items.get(pos), pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
