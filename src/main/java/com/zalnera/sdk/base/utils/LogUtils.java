package com.zalnera.sdk.base.utils;

import android.util.Log;

/**
 * The SDK base library's log.
 */
public class LogUtils {
    private static final String TAG = "ZalneraSdk";

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }
}
