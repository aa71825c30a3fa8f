package com.drabetro.cloud.utils;

import android.content.Context;

/**
 * Screen size in pixels (the same as com.nortato.util.ScreenUtils).
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return com.nortato.util.ScreenUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return com.nortato.util.ScreenUtils.getScreenHeight(context);
    }
}
