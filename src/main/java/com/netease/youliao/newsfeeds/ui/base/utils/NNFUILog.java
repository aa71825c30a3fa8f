/*
 * Thin wrappers over Android Log at debug, verbose and error levels, passing tag and message
 * unchanged.
 */
package com.netease.youliao.newsfeeds.ui.base.utils;

import android.util.Log;

public class NNFUILog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
