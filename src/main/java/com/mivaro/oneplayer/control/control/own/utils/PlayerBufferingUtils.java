package com.mivaro.oneplayer.control.control.own.utils;

import com.mivaro.oneplayer.control.control.own.ControlCore;

/**
 * The buffered duration the player last reported (ms ahead of the position).
 */
public class PlayerBufferingUtils {
    private static int bufferDuration;

    public static void updateBufferDuration(ControlCore controlCore, int ms) {
        bufferDuration = ms;
    }

    public static int getBufferDuration() {
        return bufferDuration;
    }

    public static void reset() {
        bufferDuration = 0;
    }
}
