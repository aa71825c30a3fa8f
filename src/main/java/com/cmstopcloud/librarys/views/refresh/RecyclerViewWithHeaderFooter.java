/*
 * Lets headers and footers be added to the list whether or not its adapter exists yet. Until a
 * BaseRecyclerAdapter is set, added views wait in two local lists. setAdapter moves them into that
 * adapter in order, and after that each add goes straight to the adapter. An adapter of another
 * type is set unchanged and leaves the waiting views in place.
 */
package com.cmstopcloud.librarys.views.refresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView whose BaseRecyclerAdapter shows header views above and footer views below the
 * content. Views added before the adapter is set are handed to it in setAdapter.
 */
public class RecyclerViewWithHeaderFooter extends RecyclerView {
    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();

    public RecyclerViewWithHeaderFooter(Context context) {
        super(context);
    }

    public RecyclerViewWithHeaderFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewWithHeaderFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addHeaderView(View view) {
        // With an adapter of another type, the view waits here and shows only once a
        // BaseRecyclerAdapter is set.
        if (getAdapter() instanceof BaseRecyclerAdapter) {
            ((BaseRecyclerAdapter) getAdapter()).addHeaderView(view);
        } else {
            headerViews.add(view);
        }
    }

    public void addFooterView(View view) {
        if (getAdapter() instanceof BaseRecyclerAdapter) {
            ((BaseRecyclerAdapter) getAdapter()).addFooterView(view);
        } else {
            footerViews.add(view);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (adapter instanceof BaseRecyclerAdapter) {
            for (View view : headerViews) {
                ((BaseRecyclerAdapter) adapter).addHeaderView(view);
            }
            for (View view : footerViews) {
                ((BaseRecyclerAdapter) adapter).addFooterView(view);
            }
            // Clearing after the hand-off keeps a later setAdapter call from adding the same views
            // to a second adapter.
            headerViews.clear();
            footerViews.clear();
        }
        super.setAdapter(adapter);
    }

    /**
     * Holds the header and footer views, and is the base class of content holders.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The holder of a content item (the other name of BaseViewHolder's role).
     */
    public static class ItemViewHolder extends BaseViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
