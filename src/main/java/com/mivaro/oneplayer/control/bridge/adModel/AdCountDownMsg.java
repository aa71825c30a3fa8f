package com.mivaro.oneplayer.control.bridge.adModel;

/**
 * An ad countdown tick.
 */
public class AdCountDownMsg {
    private final int seconds;

    public AdCountDownMsg(int seconds) {
        this.seconds = seconds;
    }

    /**
     * Seconds left.
     */
    public int getSeconds() {
        return seconds;
    }
}
