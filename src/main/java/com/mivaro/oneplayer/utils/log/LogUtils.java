/*
 * Writes error, info and debug messages to the Android log under the SDK-wide tag. The
 * two-argument error also logs the throwable's stack trace.
 */
package com.mivaro.oneplayer.utils.log;

import android.util.Log;

/**
 * The player SDK's log.
 */
public class LogUtils {
    private static final String TAG = "OnePlayer";

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void error(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }
}
