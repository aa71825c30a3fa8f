/*
 * Sends info and debug messages to the Android log under the player layer's own tag, which is
 * separate from LogUtils's tag.
 */
package com.mivaro.oneplayer.player.utils;

import android.util.Log;

/**
 * The player (decoder) layer's log.
 */
public class PlayerLogUtils {
    private static final String TAG = "OnePlayer-player";

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }
}
