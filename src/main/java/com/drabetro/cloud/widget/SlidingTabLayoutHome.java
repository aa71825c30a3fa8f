/*
 * Builds one tab per page of a ViewPager's adapter into a TabStrip child and keeps the tabs in
 * step with the pager. The PageListener that setViewPager registers moves the strip's line on
 * every scroll offset, recolours the titles when a page is selected, and scrolls the row to centre
 * the current tab. Layout, size and distribution setters affect only tabs built by a later
 * setViewPager call. Text colours take effect at the next selection, and indicator colours redraw
 * at once. TabStrip draws the line itself after its children, placing it between a tab and the
 * next one while a swipe is in progress.
 */
package com.drabetro.cloud.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.wondertek.cj_yun.R;

/**
 * A row of page titles bound to a ViewPager: a tap on a title shows its page, the selected title
 * takes the selected text colour, and a line under the titles follows the pages as they scroll.
 * The row scrolls sideways when it is wider than the view.
 */
public class SlidingTabLayoutHome extends HorizontalScrollView {

    /**
     * The scroll view's only child; every tab lives in it, so child index i is page i.
     */
    protected final TabStrip strip;
    /** Title text size in sp; 0 keeps the size of the tab layout. */
    protected float textSize;
    private int tabLayoutId;
    private int tabTextViewId;
    private int selectedTextColor;
    private int unselectedTextColor;
    private boolean distributeEvenly;
    private ViewPager viewPager;

    public SlidingTabLayoutHome(Context context) {
        this(context, null);
    }

    public SlidingTabLayoutHome(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches a narrow row to the view's width, which is what lets the weights
        // used by distributeEvenly share the full width.
        setFillViewport(true);
        // The theme colour starts as both the selected text colour and the strip's only line
        // colour; setSelectedTextColors later changes the text only.
        selectedTextColor = ActivityUtils.getThemeColor(context);
        unselectedTextColor = ContextCompat.getColor(context, R.color.color_333333);
        strip = new TabStrip(context, selectedTextColor);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Each tab is inflated from layoutResId and its title goes into textViewId.
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        tabLayoutId = layoutResId;
        tabTextViewId = textViewId;
    }

    /**
     * Line colours, one per tab in turn.
     */
    public void setSelectedIndicatorColors(int... colors) {
        strip.colors = colors;
        strip.invalidate();
    }

    public void setSelectedTextColors(int color) {
        selectedTextColor = color;
    }

    public void setUnSelectedTextColors(int color) {
        unselectedTextColor = color;
    }

    /**
     * The tabs share the width equally instead of each taking its title's width.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    /**
     * Builds one tab per page of the pager's adapter (set the adapter first).
     */
    public void setViewPager(ViewPager pager) {
        // Clearing first makes a repeat call rebuild the row instead of appending to it. A null
        // pager or adapter leaves the row empty.
        strip.removeAllViews();
        viewPager = pager;
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        pager.addOnPageChangeListener(new PageListener());
        PagerAdapter adapter = pager.getAdapter();
        // The adapter's count is read at this moment, so pages added later get no tab until
        // setViewPager runs again.
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab;
            // A non-zero layout id from setCustomTabView selects a custom tab. Otherwise the tab
            // is a plain centred 15sp TextView with 12dp side padding.
            if (tabLayoutId != 0) {
                tab = LayoutInflater.from(getContext()).inflate(tabLayoutId, strip, false);
            } else {
                TextView text = new TextView(getContext());
                text.setGravity(Gravity.CENTER);
                text.setTextSize(15);
                int padding = getResources().getDimensionPixelSize(R.dimen.DIMEN_12DP);
                text.setPadding(padding, 0, padding, 0);
                tab = text;
            }
            TextView title = titleOf(tab);
            title.setText(adapter.getPageTitle(i));
            // A size given through setTextsize overrides both the custom layout's size and the
            // default 15sp.
            if (textSize > 0) {
                title.setTextSize(textSize);
            }
            final int index = i;
            // The click only changes the pager's page; the recolouring then comes from the
            // page-selected callback registered above.
            tab.setOnClickListener(v -> viewPager.setCurrentItem(index));
            // Width 0 with weight 1 gives each tab an equal share of the row; otherwise each tab
            // is as wide as its title.
            strip.addView(tab, distributeEvenly
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Marks the pager's current page right away, so the row is correct before any page-change
        // event arrives.
        select(pager.getCurrentItem());
    }

    private TextView titleOf(View tab) {
        // With a custom layout, tabTextViewId must name a TextView inside that layout.
        return tabLayoutId != 0 ? (TextView) tab.findViewById(tabTextViewId) : (TextView) tab;
    }

    /**
     * Sets the selected state and text colour on every tab, then puts the line fully under the
     * chosen tab (offset 0).
     */
    private void select(int position) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            tab.setSelected(i == position);
            titleOf(tab).setTextColor(i == position ? selectedTextColor : unselectedTextColor);
        }
        strip.moveTo(position, 0f);
    }

    private void scrollToTab(int position, float offset) {
        View tab = strip.getChildAt(position);
        if (tab != null) {
            // Aims the tab's centre at the view's centre: start at the tab's left edge, move by
            // the scroll fraction of its width, then subtract half of the leftover width. Example:
            // tab left 300, width 100, offset 0.5, view width 400 gives 300 + 50 − 150 = 200.
            // Negative results clamp to 0.
            int x = tab.getLeft() + (int) (offset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2;
            scrollTo(Math.max(0, x), 0);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Called repeatedly during a swipe. position is the left page of the pair, and
            // positionOffset runs from 0 toward 1 as the next page slides in.
            strip.moveTo(position, positionOffset);
            scrollToTab(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            // Recolours the titles and snaps the line, then centres the tab.
            select(position);
            scrollToTab(position, 0f);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * The tabs in a row, with the line under the selected one (between two tabs while scrolling).
     */
    protected static class TabStrip extends LinearLayout {
        /**
         * Package-visible so setSelectedIndicatorColors can replace it. The colour is picked by
         * tab position modulo the array length, so two colours alternate from tab to tab.
         */
        int[] colors;
        /** Line size in pixels; a width of 0 spans the whole tab. */
        public int indicatorWidth;
        /**
         * Starts at 2dp converted to pixels; the line is drawn this many pixels up from the
         * strip's bottom edge.
         */
        public int indicatorHeight;
        /**
         * position and offset hold the last values given to moveTo, and dispatchDraw reads them.
         */
        private int position;
        private float offset;
        private final Paint paint = new Paint();

        TabStrip(Context context, int color) {
            super(context);
            colors = new int[]{color};
            indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                    context.getResources().getDisplayMetrics());
        }

        void moveTo(int position, float offset) {
            this.position = position;
            this.offset = offset;
            invalidate();
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            // Children are drawn first so the line paints over the bottoms of the tabs.
            super.dispatchDraw(canvas);
            View tab = getChildAt(position);
            // No tab at this position, as before any tabs exist, or no colours means no line is
            // drawn.
            if (tab == null || colors == null || colors.length == 0) {
                return;
            }
            float left = tab.getLeft();
            float right = tab.getRight();
            View next = getChildAt(position + 1);
            if (offset > 0f && next != null) {
                // Slides each edge toward the matching edge of the next tab by the offset.
                // Example: a tab spanning 0 to 100, a next tab spanning 100 to 250 and an offset
                // of 0.4 give a line from 40 to 160.
                left += offset * (next.getLeft() - left);
                right += offset * (next.getRight() - right);
            }
            // A fixed width keeps only the centre of that span, so a short line glides from one
            // tab centre to the next.
            if (indicatorWidth > 0) {
                float center = (left + right) / 2f;
                left = center - indicatorWidth / 2f;
                right = center + indicatorWidth / 2f;
            }
            // The colour follows the left tab of the pair even in mid-scroll, so it changes only
            // when position changes.
            paint.setColor(colors[position % colors.length]);
            canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), paint);
        }
    }
}
