package com.mivaro.newstatistics.tools;

import android.util.Log;

/**
 * Log of the statistics SDK: debug and info only in debug mode, warnings and errors always.
 */
public class Logger {

    private static boolean debug;

    public static void setDebug(boolean enable) {
        debug = enable;
    }

    public static void debug(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (debug) {
            Log.i(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
