/*
 * Thin wrappers over android.util.Log at debug, info and error level. String.valueOf makes a null
 * message print as "null", and error logs only under the default tag.
 */
package com.zalnera.sdk.pplibrary.utils;

import android.util.Log;

/**
 * The library's log; calls without a tag go under "PpLibrary".
 */
public class TLog {
    private static final String TAG = "PpLibrary";

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
