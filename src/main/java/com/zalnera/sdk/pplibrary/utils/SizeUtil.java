/*
 * Computes one scale factor from the first Context it is given and applies it to a view tree,
 * recursing into children. A tag on each view marks it as done, so a repeated call on the same
 * tree leaves already scaled views as they are.
 */
package com.zalnera.sdk.pplibrary.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnera.sdk.pplibrary.R;

/**
 * Lays out screens designed for a 1920-pixel-wide display on this one: sizes, margins, paddings
 * and text sizes are multiplied by the ratio of the long screen sides. Each view is scaled once.
 */
public class SizeUtil {
    private static final float DESIGN_LONG_SIDE = 1920f;
    /**
     * Made from the first context passed in; later contexts are ignored, so a later change of
     * screen size is not picked up.
     */
    private static SizeUtil instance;
    private final float scale;

    private SizeUtil(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Taking the longer side keeps the factor the same in portrait and landscape; a 1280x720
        // screen gives 1280 / 1920 = 0.667.
        scale = Math.max(dm.widthPixels, dm.heightPixels) / DESIGN_LONG_SIDE;
    }

    public static synchronized SizeUtil getInstance(Context context) {
        if (instance == null) {
            instance = new SizeUtil(context);
        }
        return instance;
    }

    public void resetViewWithScale(View view) {
        if (view == null) {
            return;
        }
        // The marker is set before scaling, and children are visited even when this view was
        // already done, so children added later to a scaled group still get scaled.
        if (view.getTag(R.id.size_util_scaled) == null) {
            view.setTag(R.id.size_util_scaled, Boolean.TRUE);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp != null) {
                // Only positive sizes are scaled, so MATCH_PARENT (-1), WRAP_CONTENT (-2) and 0
                // keep their meaning.
                lp.width = lp.width > 0 ? px(lp.width) : lp.width;
                lp.height = lp.height > 0 ? px(lp.height) : lp.height;
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) lp;
                    m.setMargins(px(m.leftMargin), px(m.topMargin), px(m.rightMargin), px(m.bottomMargin));
                }
                view.setLayoutParams(lp);
            }
            view.setPadding(px(view.getPaddingLeft()), px(view.getPaddingTop()),
                    px(view.getPaddingRight()), px(view.getPaddingBottom()));
            if (view instanceof TextView) {
                TextView tv = (TextView) view;
                // getTextSize already returns pixels, so setting the product in px avoids applying
                // the display density twice.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * scale);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                resetViewWithScale(group.getChildAt(i));
            }
        }
    }

    private int px(int size) {
        // Rounds to the nearest pixel: 15 * 0.667 = 10.005 gives 10.
        return Math.round(size * scale);
    }
}
