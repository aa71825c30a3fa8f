/*
 * Wraps one private preferences file that holds boolean settings. Each getInstance call builds a
 * new wrapper over the application context's preferences.
 */
package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings kept in the shared preferences file "cmstop_settings".
 */
public class XmlUtils {
    public static final String PREFS_NAME = "cmstop_settings";
    private final SharedPreferences prefs;

    private XmlUtils(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static XmlUtils getInstance(Context context) {
        return new XmlUtils(context);
    }

    public void saveKey(String key, boolean value) {
        // apply() writes to disk in the background, but getKey returns the new value right away.
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean getKey(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }
}
