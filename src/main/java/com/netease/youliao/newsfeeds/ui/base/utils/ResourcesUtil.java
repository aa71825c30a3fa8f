/*
 * Static helpers that read a string, a color or a dimension in whole pixels from a context's
 * resources.
 */
package com.netease.youliao.newsfeeds.ui.base.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;

public class ResourcesUtil {
    public static String getString(Context context, int id) {
        return context.getString(id);
    }

    public static int getColor(Context context, int id) {
        // ContextCompat picks the right getColor call for the running API level.
        return ContextCompat.getColor(context, id);
    }

    public static int getDimenPxSize(Context context, int id) {
        // The size is rounded to whole pixels, and a non-zero size gives at least 1.
        return context.getResources().getDimensionPixelSize(id);
    }
}
