/*
 * Colours edit-screen controls by state: each method uses the theme colour from ActivityUtils when
 * the state is on and a fixed grey colour resource when it is off, so callers must call it again
 * on every state change.
 */
package com.drabetro.cloud.webres;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;

import com.drabetro.cloud.base.ActivityUtils;
import com.wondertek.cj_yun.R;

/**
 * Theme colours on edit screens: the theme colour marks what is active, grey what is not.
 */
public class ThemeHelper {

    public static void updateButtonState(Context context, Button button, boolean enabled) {
        // The button is also enabled or disabled here, so whether it takes taps always matches its
        // colour.
        button.setEnabled(enabled);
        button.setBackgroundColor(enabled ? ActivityUtils.getThemeColor(context)
                : ContextCompat.getColor(context, R.color.color_cccccc));
    }

    public static void updateFocusLine(Context context, View line, boolean focused) {
        line.setBackgroundColor(focused ? ActivityUtils.getThemeColor(context)
                : ContextCompat.getColor(context, R.color.color_dedede));
    }
}
