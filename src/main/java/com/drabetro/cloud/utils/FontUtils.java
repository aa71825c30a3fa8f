/*
 * Keeps one Typeface per asset path in a static map. getTypeface is synchronized, so two threads
 * asking for the same path at once still load it only once.
 */
package com.drabetro.cloud.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Fonts from the assets, each loaded once.
 */
public class FontUtils {

    private static final Map<String, Typeface> CACHE = new HashMap<>();

    public static synchronized Typeface getTypeface(Context context, String assetPath) {
        Typeface typeface = CACHE.get(assetPath);
        if (typeface == null) {
            // Loads through the application context's assets, so the cached Typeface is not tied
            // to the caller's context.
            typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), assetPath);
            CACHE.put(assetPath, typeface);
        }
        return typeface;
    }
}
