/*
 * Keeps selected items in a set keyed by the items themselves, not by position, so equal items
 * share one selection. toggle flips one position, redraws that row and reports the set's new size;
 * subclasses bind rows and call toggle on taps.
 */
package com.netease.youliao.newsfeeds.ui.utils;

import android.support.v7.widget.RecyclerView;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A list whose rows are selected and unselected by taps; every change reports the count.
 */
public abstract class MultiSelectAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public interface OnItemSelectedListener {
        void onItemSelected(int selectedCount);
    }

    protected final T[] items;
    /**
     * LinkedHashSet keeps insertion order, so getSelectedBeans iterates in tap order.
     */
    private final Set<T> selected = new LinkedHashSet<>();
    private final OnItemSelectedListener listener;

    protected MultiSelectAdapter(T[] items, OnItemSelectedListener listener) {
        this.items = items;
        this.listener = listener;
    }

    /**
     * Returns the live set, not a copy.
     */
    public Set<T> getSelectedBeans() {
        return selected;
    }

    protected boolean isSelected(int position) {
        return selected.contains(items[position]);
    }

    protected void toggle(int position) {
        if (!selected.remove(items[position])) {
            selected.add(items[position]);
        }
        notifyItemChanged(position);
        if (listener != null) {
            listener.onItemSelected(selected.size());
        }
    }

    @Override
    public int getItemCount() {
        return items.length;
    }
}
