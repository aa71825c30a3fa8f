/*
 * Returns the current display width in pixels from the context's resources.
 */
package com.netease.youliao.newsfeeds.ui.base.utils;

import android.content.Context;

public class ScreenUtil {
    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
