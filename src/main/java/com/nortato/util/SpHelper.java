/*
 * Caches one SharedPreferences-backed helper per file name and offers typed reads and writes on
 * it. A null or blank name, including the empty one getDefault passes, maps to the "spUtils" file.
 * Repeated calls with the same name return the same cached helper.
 */
package com.nortato.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public final class SpHelper {
    private SharedPreferences prefs;
    private static Map<String, SpHelper> instances = new HashMap<>();

    public static SpHelper getDefault() {
        return getInstance("");
    }

    public static SpHelper getInstance(String spName) {
        if (isBlank(spName)) {
            spName = "spUtils";
        }
        SpHelper sp = instances.get(spName);
        if (sp == null) {
            sp = new SpHelper(spName);
            instances.put(spName, sp);
        }
        return sp;
    }

    private SpHelper(String spName) {
        prefs = AppContext.getContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public void putInt(String key, int value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // get right after a put sees the new value.
        prefs.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void putFloat(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
    }

    /**
     * Returns -1 when the key is missing.
     */
    public float getFloat(String key) {
        return getFloat(key, -1f);
    }

    public float getFloat(String key, float defaultValue) {
        return prefs.getFloat(key, defaultValue);
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    private static boolean isBlank(final String target) {
        if (target == null) {
            return true;
        }
        for (int i = 0, length = target.length(); i < length; ++i) {
            if (!Character.isWhitespace(target.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
