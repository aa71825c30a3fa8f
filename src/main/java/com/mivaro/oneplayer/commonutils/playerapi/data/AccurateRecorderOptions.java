package com.mivaro.oneplayer.commonutils.playerapi.data;

/**
 * Options of an accurate (frame-exact) recording.
 */
public class AccurateRecorderOptions {
    public String outputPath;

    @Override
    public String toString() {
        return "AccurateRecorderOptions{outputPath='" + outputPath + "'}";
    }
}
