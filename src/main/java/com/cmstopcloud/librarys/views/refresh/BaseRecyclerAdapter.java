/*
 * Lays out header views, then the data items, then footer views in one RecyclerView list, and maps
 * each adapter position to one of the three by subtracting the header count. Headers and footers
 * get their own view types and are wrapped unbound in a BaseViewHolder. Data items go through the
 * subclass's create and bind hooks. Clicks on data items are turned into data indexes, filtered by
 * isItemClickable, and passed to both item click listeners. Every change to the data, header or
 * footer lists calls notifyDataSetChanged.
 */
package com.cmstopcloud.librarys.views.refresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter.BaseViewHolder;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter.ItemViewHolder;
import com.cmstopcloud.librarys.views.refresh.adapter.OnItemViewClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a data list shown between header and footer views. Positions given to the content
 * methods and listeners count the data items only. Subclasses make and bind their holders through
 * either onCreateItemViewHolder/onBindItemViewHolder or
 * onCreateContentViewHolder/onBindContentViewHolder (two names for one role).
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Header i gets type 100000 + i and footer i gets 200000 + i, so subclass content types must
     * stay below 100000 to be taken for data items.
     */
    private static final int TYPE_HEADER = 100000;
    private static final int TYPE_FOOTER = 200000;

    protected Context context;
    /** The data; dataList is the same list under its other name. */
    protected final List<T> list = new ArrayList<>();
    protected final List<T> dataList = list;

    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();
    private com.cmstopcloud.librarys.views.refresh.listener.OnItemClickListener onItemClickListener;
    private OnItemViewClickListener onItemViewClickListener;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    /** Replaces the data with a copy of the given list (null: none). */
    public void setList(List<T> items) {
        list.clear();
        if (items != null) {
            list.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Takes a data index, not an adapter position, and throws for an index out of range.
     */
    public Object getItem(int position) {
        return list.get(position);
    }

    public int getDataCount() {
        return list.size();
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        footerViews.add(view);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(com.cmstopcloud.librarys.views.refresh.listener.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemViewClickListener(OnItemViewClickListener listener) {
        onItemViewClickListener = listener;
    }

    /** Whether a click on the data item reaches the listeners. */
    public boolean isItemClickable(int position) {
        return true;
    }

    public int getContentItemViewType(int position) {
        return 0;
    }

    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return onCreateContentViewHolder(parent, viewType);
    }

    /**
     * onCreateItemViewHolder calls this by default, so a subclass that overrides neither hook
     * fails on the first data item.
     */
    public ItemViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        throw new IllegalStateException("override onCreateItemViewHolder or onCreateContentViewHolder");
    }

    public void onBindItemViewHolder(BaseViewHolder holder, int position) {
        // Because of the cast, a subclass that returns a plain BaseViewHolder from
        // onCreateItemViewHolder must also override onBindItemViewHolder.
        onBindContentViewHolder((ItemViewHolder) holder, position);
    }

    public void onBindContentViewHolder(ItemViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return headerViews.size() + list.size() + footerViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 headers, 5 items and 1 footer: position 1 gives type 100001, position 2 is data
        // index 0, and position 7 gives content 7 - 2 = 5, so type 200000.
        int content = position - headerViews.size();
        if (content < 0) {
            return TYPE_HEADER + position;
        }
        if (content < list.size()) {
            return getContentItemViewType(content);
        }
        return TYPE_FOOTER + content - list.size();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Footer types are tested first because every footer type is also above the header base.
        if (viewType >= TYPE_FOOTER) {
            view = footerViews.get(viewType - TYPE_FOOTER);
        } else if (viewType >= TYPE_HEADER) {
            view = headerViews.get(viewType - TYPE_HEADER);
        } else {
            final BaseViewHolder holder = onCreateItemViewHolder(parent, viewType);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition can return -1 while the list is changing; the resulting
                    // negative index is dropped in onContentClick.
                    onContentClick(holder.getAdapterPosition() - headerViews.size(), v);
                }
            });
            return holder;
        }
        // RecyclerView needs layout params on each item, and views built without a parent have
        // none, so they get full width and wrapped height.
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int content = position - headerViews.size();
        // Header and footer holders are left unbound, and their views show as given.
        if (content >= 0 && content < list.size()) {
            onBindItemViewHolder(holder, content);
        }
    }

    private void onContentClick(int position, View view) {
        // Stops stale or non-data positions before any listener is called.
        if (position < 0 || position >= list.size() || !isItemClickable(position)) {
            return;
        }
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(position, view);
        }
        if (onItemViewClickListener != null) {
            onItemViewClickListener.onItemViewClick(position, view);
        }
    }

    public interface OnItemClickListener extends com.cmstopcloud.librarys.views.refresh.listener.OnItemClickListener {
    }
}
