package com.drabetro.cloud.widget.SlidingTabLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.drabetro.cloud.widget.SlidingTabLayoutHome;

/**
 * The page-title row of the play screen: the same tab row, with the title size and the line
 * size set by the screen.
 */
public class SlidingTabLayout extends SlidingTabLayoutHome {

    public SlidingTabLayout(Context context) {
        super(context);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Title size in sp, for the tabs built by the next setViewPager.
     */
    public void setTextsize(float sp) {
        textSize = sp;
    }

    public void setIndicatorWidth(float dp) {
        strip.indicatorWidth = dp(dp);
        strip.invalidate();
    }

    public void setIndicatorHeight(float dp) {
        strip.indicatorHeight = dp(dp);
        strip.invalidate();
    }

    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
