/*
 * Saves the mode and the upload interval in the private preferences file "statistics_config",
 * through one lazily created instance for the whole process. Each setter edits one key and applies
 * it asynchronously.
 */
package com.mivaro.newstatistics.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Persists the SDK settings the builder hands over at start.
 */
public class ConfigStore {

    private static ConfigStore instance;

    private final SharedPreferences prefs;

    private ConfigStore(Context context) {
        prefs = context.getSharedPreferences("statistics_config", Context.MODE_PRIVATE);
    }

    public static synchronized ConfigStore getInstance(Context context) {
        if (instance == null) {
            // Keeping the application context stops the singleton from holding on to whichever
            // activity asked for it first.
            instance = new ConfigStore(context.getApplicationContext());
        }
        return instance;
    }

    public void setMode(int mode) {
        prefs.edit().putInt("mode", mode).apply();
    }

    public void setUploadInterval(int interval) {
        prefs.edit().putInt("upload_interval", interval).apply();
    }
}
