package com.mivaro.oneplayer.utils.playerkernel.sdk;

/**
 * Stand-in for the native player kernel's recorder options.
 */
public class AccurateRecorderOptionsBean {
    public String outputPath;

    @Override
    public String toString() {
        return "AccurateRecorderOptionsBean{outputPath='" + outputPath + "'}";
    }
}
