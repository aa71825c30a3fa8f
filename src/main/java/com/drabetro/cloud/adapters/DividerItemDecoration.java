/*
 * Reserves and paints a right and a bottom divider for each RecyclerView item, with the sizes and
 * colour chosen per adapter position by the subclass through getDividerOffsets. getItemOffsets
 * reserves the space and onDraw fills it with that position's colour. In a GridLayoutManager, an
 * item whose span ends at the last column counts as the right edge. In any other layout, every
 * item does.
 */
package com.drabetro.cloud.adapters;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Bottom and right dividers (in px) per item, drawn in the item's colour. Without the edge, the
 * last item gets no bottom divider and items at the right edge no right divider.
 */
public abstract class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static class DividerOffsets {
        public int bottomSize;
        public int rightSize;
        public int color;
    }

    public static class DividerConfig extends DividerOffsets {
    }

    private final Paint paint = new Paint();
    private final Rect bounds = new Rect();
    private boolean includeEdge;

    public abstract DividerOffsets getDividerOffsets(int itemPosition);

    public void setIncludeEdge(boolean includeEdge) {
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Items with no adapter position, such as ones being removed, get no offsets.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        DividerOffsets offsets = getDividerOffsets(position);
        boolean rightEdge = true;
        if (view.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            // With 3 spans, an item at span index 2 and size 1 ends at 3 and sits at the right
            // edge; one at index 0 does not.
            rightEdge = lp.getSpanIndex() + lp.getSpanSize() >= ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        // Only the very last adapter item loses its bottom divider, not the whole last row of a
        // grid.
        boolean last = position == state.getItemCount() - 1;
        // Left and top stay 0, so dividers only ever sit to the right of and below an item.
        outRect.set(0, 0, includeEdge || !rightEdge ? offsets.rightSize : 0, includeEdge || !last ? offsets.bottomSize : 0);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            paint.setColor(getDividerOffsets(position).color);
            parent.getDecoratedBoundsWithMargins(child, bounds);
            // Paints the right strip, from the child's right edge to its decorated bound.
            canvas.drawRect(child.getRight(), bounds.top, bounds.right, bounds.bottom, paint);
            // The bottom strip spans the full decorated width, so it also fills the corner below
            // the right strip.
            canvas.drawRect(bounds.left, child.getBottom(), bounds.right, bounds.bottom, paint);
        }
    }
}
