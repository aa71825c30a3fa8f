package com.drabetro.cloud.ganyun.support;

import android.content.Context;

import com.drabetro.cloud.entities.EBTextSizeEntity;

import de.greenrobot.event.EventBus;

/**
 * Text sizes (sp) from the user's font-size setting, and the font-size-change event: subscribers
 * get EBTextSizeEntity in their afterTextSizeChange method.
 */
public class FontSizeHelper {

    /**
     * The setting: level 0 small, 1 standard (when never set), 2 large, 3 extra large.
     */
    static final String PREFS_NAME = "font_size";
    static final String KEY_LEVEL = "level";
    private static final float[] DETAIL_SIZES = {15f, 17f, 19f, 21f};
    private static final float[] DETAIL_SUB_SIZES = {13f, 15f, 17f, 19f};

    public static void registerEventBus(Object subscriber) {
        EventBus.getDefault().register(subscriber, "afterTextSizeChange", EBTextSizeEntity.class);
    }

    public static void unregisterEventBus(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static float getNewsDetailTextSize(Context context) {
        return DETAIL_SIZES[level(context)];
    }

    public static float getNewsDetailSubTextSize(Context context) {
        return DETAIL_SUB_SIZES[level(context)];
    }

    private static int level(Context context) {
        int level = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_LEVEL, 1);
        return Math.max(0, Math.min(DETAIL_SIZES.length - 1, level));
    }
}
