package com.drabetro.cloud.base;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.wondertek.cj_yun.R;

/**
 * The colours of the app's template.
 */
public class TemplateManager {

    /**
     * The theme gradient, start then end; the end is the theme colour.
     */
    public static int[] getGradientThemeColor(Context context) {
        return new int[]{ContextCompat.getColor(context, R.color.theme_gradient_start),
                ContextCompat.getColor(context, R.color.theme_color)};
    }
}
