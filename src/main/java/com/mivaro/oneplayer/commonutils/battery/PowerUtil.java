package com.mivaro.oneplayer.commonutils.battery;

import android.content.Context;

/**
 * Play-time power hook: records whether a video is being played.
 */
public class PowerUtil {
    private static boolean playing;

    public static void onPlayStart(Context context) {
        playing = true;
    }

    public static void onPlayStop(Context context) {
        playing = false;
    }

    public static boolean isPlaying() {
        return playing;
    }
}
