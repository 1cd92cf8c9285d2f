/*
 * Holds a typed item list for a RecyclerView, tells the view about each insert, removal and clear,
 * and leaves view creation and binding to subclasses through createItemViewHolder and bindItem.
 * Every item view gets one shared click handler, which reads the holder from the view's tag and
 * passes its adapter position and item id to an optional listener.
 */
package com.talretra.client.ui.view.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {
    @SuppressWarnings("unchecked")
    public List<T> items = new ArrayList();

    public LayoutInflater inflater;

    public BaseRecyclerAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        // One handler serves every item view and reads onItemClickListener only when a click
        // happens, so a listener set after views exist still gets clicks; with no listener set,
        // clicks do nothing.
        clickHandler = new ItemClickHandler() {
            @Override
            public void onItemClick(int position, long id) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, id);
                }
            }
        };
    }

    public void addAll(List<T> items) {
        if (null != items && items.size() > 0) {
            this.items.addAll(items);
            // The range starts at the first new index: with 3 items and 2 added, size becomes 5
            // and the range starts at 3 with a count of 2. A null or empty list changes nothing.
            notifyItemRangeInserted(this.items.size() - items.size(), items.size());
        }
    }

    public final void add(T item) {
        if (null != item) {
            items.add(item);
            notifyItemInserted(items.size() - 1);
        }
    }

    public final void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public final List<T> getItems() {
        return this.items;
    }

    public final T getItem(int position) {
        // An out-of-range position returns null instead of throwing, so a null result can also
        // mean there is no item at that slot.
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return this.items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public final void removeAt(int position) {
        if (getItemCount() > position) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    public final void remove(T item) {
        // contains and indexOf match by equals, and only the first match is removed; its index is
        // read before removal so the notification names the slot it held.
        if (items.contains(item)) {
            int position = items.indexOf(item);
            items.remove(item);
            notifyItemRemoved(position);
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(int position, long id);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public abstract void bindItem(RecyclerView.ViewHolder holder, T data, int position);

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem(holder, items.get(position), position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = createItemViewHolder(parent, viewType);
        // the click handler reads the holder back from the view's tag
        holder.itemView.setTag(holder);
        holder.itemView.setOnClickListener(clickHandler);
        return holder;
    }

    public abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    private ItemClickHandler clickHandler;

    public static abstract class ItemClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) v.getTag();
            // getAdapterPosition() can be RecyclerView.NO_POSITION while an update is pending, and
            // getItemId() stays NO_ID unless a subclass enables stable ids; both values reach the
            // listener unchanged.
            onItemClick(holder.getAdapterPosition(), holder.getItemId());
        }

        public abstract void onItemClick(int position, long id);
    }
}
