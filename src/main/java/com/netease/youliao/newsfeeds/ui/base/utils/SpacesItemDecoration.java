/*
 * Gives each grid cell left and right offsets based on its column so every column gives up the
 * same width, plus top and bottom gaps based on its row.
 */
package com.netease.youliao.newsfeeds.ui.base.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps between the cells of a grid; includeEdge adds them on the outer sides too.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int horGap;
    private final int verGap;
    private final int spanCount;
    private final boolean includeEdge;

    public SpacesItemDecoration(int horGap, int verGap, int spanCount, boolean includeEdge) {
        this.horGap = horGap;
        this.verGap = verGap;
        this.spanCount = spanCount;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // The column is the adapter position modulo spanCount, so spanCount must be non-zero.
        int column = position % spanCount;
        if (includeEdge) {
            // With horGap 30 and spanCount 3, columns get left/right 30/10, 20/20 and 10/30: each
            // gives up 40, and each inner gap is 30.
            outRect.left = horGap - column * horGap / spanCount;
            outRect.right = (column + 1) * horGap / spanCount;
            outRect.top = position < spanCount ? verGap : 0;
            outRect.bottom = verGap;
        } else {
            // Same numbers without edges: 0/20, 10/10 and 20/0, so each column gives up 20 and the
            // outer sides stay flush.
            outRect.left = column * horGap / spanCount;
            outRect.right = horGap - (column + 1) * horGap / spanCount;
            // Only rows after the first get a top gap, and this branch leaves outRect.bottom as it
            // was passed in.
            outRect.top = position >= spanCount ? verGap : 0;
        }
    }
}
