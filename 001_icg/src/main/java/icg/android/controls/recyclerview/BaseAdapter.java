/*
 * Keeps the items in a list it owns and binds each one to views built by the subclass. The add,
 * remove and move methods change that list and then send RecyclerView the matching narrow
 * notification, instead of a full refresh.
 */
package icg.android.controls.recyclerview;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items: a subclass makes an item's views (a view binding)
 * and shows an item in them. Items may be dragged to another place while isDragEnabled.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseAdapter.ViewHolder> {
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ViewBinding layout;

        ViewHolder(ViewBinding binding) {
            super(binding.getRoot());
            this.layout = binding;
        }
    }

    protected List<T> list = new ArrayList<>();
    public boolean isDragEnabled;

    protected abstract ViewBinding initializeUI(ViewGroup parent);

    protected abstract void showItem(ViewBinding viewBinding, Object dataContext, int position, List<Object> payloads);

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(initializeUI(parent));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Binding without payloads goes through the payload version with an empty list, so
        // showItem is the one place that fills a row.
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        showItem(holder.layout, list.get(position), position, payloads);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public T getItem(int position) {
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    public List<T> getItems() {
        return list;
    }

    public void setItems(List<T> items) {
        // Copies the given list, so later changes to the caller's list are not seen until setItems
        // is called again.
        list = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    public void addItems(List<T> items) {
        int start = list.size();
        list.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    public void removeItems(List<T> items) {
        for (T item : items) {
            // Each index is looked up after earlier removals have shifted the list, so every
            // notification uses the current position. An item not found is skipped.
            int position = list.indexOf(item);
            if (position >= 0) {
                list.remove(position);
                notifyItemRemoved(position);
            }
        }
    }

    /** Moves the item at from to the place to; returns its new position. */
    public int moveItem(int from, int to) {
        // The target index counts after the removal. Moving 0 to 2 in [A,B,C,D] gives [B,C,D] and
        // then [B,C,A,D], which matches notifyItemMoved(0, 2).
        list.add(to, list.remove(from));
        notifyItemMoved(from, to);
        return to;
    }
}
