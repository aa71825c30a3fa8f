/*
 * Item decoration that spaces a RecyclerView grid so every gap between columns is equal, with
 * optional spacing on the outer edges and an optional leading header that gets none. Spacing is
 * given in dp and converted to pixels once, at construction.
 */
package com.nortato.util;

import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spanCount = 1;
    private int spacing;//px in unit
    private boolean includeEdge = false;
    private int orientation = RecyclerView.VERTICAL;
    private boolean hasHeader = false;

    public GridSpacingDecoration(int spanCount, float spacingDp, boolean includeEdge, boolean hasHeader) {
        this.spanCount = spanCount;
        this.spacing = dpToPx(spacingDp);
        this.includeEdge = includeEdge;
        this.hasHeader = hasHeader;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // For a view with no adapter position this is -1, which the check below skips along with
        // the header.
        int position = parent.getChildAdapterPosition(view); // item position
        // A header takes adapter position 0: the items count from the one after it, and the header
        // itself gets no spacing.
        if (hasHeader) {
            position--;
        }
        if (position < 0) {
            return;
        }
        int column = position % spanCount; // item column
        if (orientation == RecyclerView.VERTICAL) {
            if (includeEdge) {
                // Left and right insets are split so adjacent ones sum to spacing and both outer
                // edges get spacing: with spanCount 3 and spacing 30, the columns get 30/10, 20/20
                // and 10/30. Integer division truncates, so spacing not divisible by spanCount can
                // be a pixel off.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets a top inset while every row gets a bottom one, so rows
                // are separated by exactly spacing.
                if (position < spanCount) {
                    outRect.top = spacing;
                }
                outRect.bottom = spacing;
            } else {
                // Without edges the outer sides get 0: spanCount 3 and spacing 30 give 0/20, 10/10
                // and 20/0, and rows after the first get a top inset.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing;
                }
            }
        } else {
            if (includeEdge) {
                outRect.left = spacing / 2;
                outRect.right = spacing / 2;
            } else {
                if (position > 0) {
                    outRect.left = spacing / 2;
                }
                if (position >= spanCount) {
                    outRect.right = spacing / 2;
                }
            }
        }
    }

    private int dpToPx(float dp) {
        Resources r = AppContext.getContext().getResources();
        // Adding 0.5 before truncating rounds to the nearest pixel: 5dp at density 2.5 gives 12.5
        // + 0.5 = 13.
        return (int) (dp * r.getDisplayMetrics().density + 0.5f);
    }
}
