/*
 * Each method writes to android.util.Log at one level (debug, verbose, info or error) and only
 * when isDebug holds. The overloads without a tag use "cloud".
 */
package com.drabetro.cloud.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.nortato.util.AppContext;

/**
 * Logging that only speaks in a debuggable build.
 */
public class LogUtils2 {

    private static final String TAG = "cloud";

    public static void log(String tag, String msg) {
        if (isDebug()) {
            // String.valueOf writes a null msg as the text "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void trace(String tag, String msg) {
        if (isDebug()) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void print(String msg) {
        print(TAG, msg);
    }

    public static void print(String tag, String msg) {
        if (isDebug()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void error(String msg) {
        if (isDebug()) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    /**
     * Checked on every call. With no application context yet, everything stays silent. Otherwise
     * it follows FLAG_DEBUGGABLE of the installed app.
     */
    private static boolean isDebug() {
        Context context = AppContext.getContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
