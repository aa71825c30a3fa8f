/*
 * Converts pixels to sp by the display's font scale.
 */
package com.cmstopcloud.librarys.utils;

import android.content.Context;

public class DensityUtil {

    /** Pixels to sp, rounded. */
    public static int px2sp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // 31 px at scale 3.0 gives 10.83, and adding 0.5 before truncating gives 11.
        return (int) (pxValue / scale + 0.5f);
    }
}
