/*
 * Generic RecyclerView adapter for a list of items that share one layout resource. Subclasses
 * supply the layout in the constructor and fill each row in bind. Screens hand over the items
 * through setItems and their tap handling through setOnItemClickListener.
 */
package com.app.walper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

// Items shown with one layout; a tap reports the item to the listener.
public abstract class AdapterBase<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener<T> {
        void onItemClick(View view, T obj, int pos);
    }

    protected final Context ctx;
    private final int layout;
    private List<T> items = new ArrayList<>();
    private OnItemClickListener<T> onItemClickListener;

    protected AdapterBase(Context ctx, int layout) {
        this.ctx = ctx;
        this.layout = layout;
    }

    protected abstract void bind(View v, T obj);

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.onItemClickListener = listener;
    }

    public void setItems(List<T> items) {
        // The given list is kept, not copied, and getItems returns that same list. Null becomes an
        // empty list, so getItemCount never fails. notifyDataSetChanged redraws every row.
        this.items = items != null ? items : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the view the parent's layout
        // params, which the grid check below then widens.
        View v = LayoutInflater.from(ctx).inflate(layout, parent, false);
        // In a grid the item fills its cell instead of the row width.
        if (((RecyclerView) parent).getLayoutManager() instanceof GridLayoutManager) {
            v.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        return new RecyclerView.ViewHolder(v) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        bind(holder.itemView, items.get(position));
        // The position is read when the tap happens, so a recycled row reports its current item.
        // NO_POSITION, which occurs while the row is being removed, is ignored.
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
