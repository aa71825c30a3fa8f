package com.mivaro.oneplayer.utils.unionsdk.sdk;

/**
 * Stand-in for the union SDK's play status, which the player reports for an open stream.
 */
public class PpboxPlayStatus {
    public static final int PPBOX_PLAYING = 1;
    public static final int PPBOX_BUFFERING = 2;
    public static final int PPBOX_PAUSED = 3;
    public static final int PPBOX_CLOSED = 4;

    public final int status;

    public PpboxPlayStatus(int status) {
        this.status = status;
    }
}
