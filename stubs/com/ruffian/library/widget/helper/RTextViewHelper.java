// Stand-in for RWidgetHelper's RTextViewHelper (com.ruffian.library.widget.helper, not served):
// text colours per state (normal, pressed, disabled) and a rounded background whose border colour
// follows the state (normal, pressed, disabled, checked). XML attributes: background_normal,
// border_color_normal, border_width_normal, corner_radius.
package com.ruffian.library.widget.helper;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.wondertek.cj_yun.R;

public class RTextViewHelper {
    private static final int[][] STATES = {{-android.R.attr.state_enabled},
            {android.R.attr.state_pressed}, {android.R.attr.state_checked}, {}};
    private final TextView view;
    private final float cornerRadius;
    private final int borderWidth;
    private int backgroundNormal;
    // disabled, pressed, checked, normal: the order of STATES
    private final int[] borderColors = new int[4];

    public RTextViewHelper(TextView view, Context context, AttributeSet attrs) {
        this.view = view;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RTextView);
        backgroundNormal = ta.getColor(R.styleable.RTextView_background_normal, Color.TRANSPARENT);
        java.util.Arrays.fill(borderColors, ta.getColor(R.styleable.RTextView_border_color_normal, Color.TRANSPARENT));
        borderWidth = ta.getDimensionPixelSize(R.styleable.RTextView_border_width_normal, 0);
        cornerRadius = ta.getDimension(R.styleable.RTextView_corner_radius, 0);
        ta.recycle();
        updateBackground();
    }

    public RTextViewHelper setBackgroundColorNormal(int color) {
        backgroundNormal = color;
        updateBackground();
        return this;
    }

    public RTextViewHelper setTextColor(int normal, int pressed, int unable) {
        view.setTextColor(new ColorStateList(new int[][]{STATES[0], STATES[1], STATES[3]},
                new int[]{unable, pressed, normal}));
        return this;
    }

    public RTextViewHelper setBorderColor(int normal, int pressed, int unable, int checked) {
        borderColors[0] = unable;
        borderColors[1] = pressed;
        borderColors[2] = checked;
        borderColors[3] = normal;
        updateBackground();
        return this;
    }

    private void updateBackground() {
        StateListDrawable background = new StateListDrawable();
        for (int i = 0; i < STATES.length; i++) {
            GradientDrawable shape = new GradientDrawable();
            // Every state gets the normal background colour here, while RWidgetHelper also takes
            // separate pressed, disabled and checked background colours.
            shape.setColor(backgroundNormal);
            shape.setCornerRadius(cornerRadius);
            shape.setStroke(borderWidth, borderColors[i]);
            background.addState(STATES[i], shape);
        }
        view.setBackground(background);
    }
}
