/*
 * Generic list adapter base that keeps the rows and a context in protected fields and forwards
 * getView to the subclass's getItemView. setData replaces the whole list and refreshes the view.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView/GridView adapter over a list; subclasses make each row in getItemView.
 */
public abstract class BaseListViewAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> list = new ArrayList<>();
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /** Shows the given list (null: none). */
    public void setData(Context context, List<T> list) {
        this.context = context;
        // The given list is kept by reference, not copied. Null becomes an empty list so getCount
        // returns 0 instead of failing.
        this.list = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // View recycling is left to the subclass, which receives convertView unchanged.
        return getItemView(position, convertView, parent);
    }

    protected abstract View getItemView(int position, View convertView, ViewGroup parent);
}
