package com.zalnera.sdk.base.utils;

import android.util.Log;

/**
 * The SDK's log lines, under one tag.
 */
public class LogUtils {
    private static final String TAG = "ZalneraSdk";

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
