package com.app.walper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.walper.R;
import com.app.walper.model.Category;

import java.util.ArrayList;
import java.util.List;

public class AdapterFeaturedCategory extends RecyclerView.Adapter<AdapterFeaturedCategory.ViewHolder> {

    private Context ctx;
    private List<Category> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, Category obj, int position);
    }

    public AdapterFeaturedCategory(Context ctx) {
        this.ctx = ctx;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setItems(List<Category> items) {
        this.items = items != null ? items : new ArrayList<Category>();
        notifyDataSetChanged();
    }

    public List<Category> getItems() {
        return items;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, count;

        ViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.name);
            count = v.findViewById(R.id.count);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(ctx).inflate(R.layout.item_category, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Category obj = items.get(position);
        holder.name.setText(obj.name);
        holder.count.setText(String.valueOf(obj.wallpaper_count));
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
