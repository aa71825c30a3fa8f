/*
 * Builds the emoji panel's pages on demand from consecutive code points starting at FIRST. Each
 * page is a 7-column grid of 20 emoji followed by the delete key. A tap reports the tapped cell's
 * code point to the listener, or 0 with isDeleteItem true for the delete key. With no listener
 * set, taps do nothing.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.drabetro.cloud.base.EmojiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji panel of the comment input: pages of 20 emoji (U+1F600..U+1F64F) and a delete key.
 */
public class EmojiViewPager extends ViewPager {

    /**
     * With COUNT 80 and PER_PAGE 20 there are 4 pages, covering 0x1F600 through 0x1F64F.
     */
    private static final int FIRST = 0x1F600;
    private static final int COUNT = 80;
    private static final int PER_PAGE = 20;
    private static final String DELETE = "⌫";

    private OnEmojiItemClickListener listener;

    public EmojiViewPager(Context context) {
        this(context, null);
    }

    public EmojiViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Integer division, so COUNT must stay a multiple of PER_PAGE or the last emoji
                // are never shown.
                return COUNT / PER_PAGE;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The page view itself is the key returned by instantiateItem.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages are not cached: each instantiation builds a new grid, and destroyItem
                // drops it.
                View page = createPage(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void setOnEmojiItemClick(OnEmojiItemClickListener listener) {
        this.listener = listener;
    }

    private View createPage(int page) {
        final List<String> cells = new ArrayList<>();
        for (int i = 0; i < PER_PAGE; i++) {
            // Page p, cell i is FIRST + p * 20 + i. For example, page 2, cell 5 is 0x1F600 + 45 =
            // 0x1F62D.
            cells.add(EmojiUtils.getEmojiStringByUnicode(FIRST + page * PER_PAGE + i));
        }
        // The delete key is cell index 20. With 7 columns the 21 cells fill exactly 3 rows.
        cells.add(DELETE);
        GridView grid = new GridView(getContext());
        grid.setNumColumns(7);
        grid.setGravity(Gravity.CENTER);
        grid.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, cells));
        // Captured for each page so the listener below can rebuild a code point from the tapped
        // position.
        final int first = FIRST + page * PER_PAGE;
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // Only the cell after the 20 emoji is the delete key; it reports code point 0.
                    boolean delete = position == PER_PAGE;
                    listener.onEmojiItemClick(parent, view, position, id, delete ? 0 : first + position, delete);
                }
            }
        });
        return grid;
    }

    public interface OnEmojiItemClickListener {
        void onEmojiItemClick(AdapterView<?> parent, View view, int position, long id, int unicode, boolean isDeleteItem);
    }
}
