package com.mivaro.oneplayer.control.control.own.ad;

/**
 * The end (post-roll) ad of a play. There is no ad SDK here, so play() shows nothing; it only
 * marks the ad played. reset() keeps that mark: only a new play clears it.
 */
public class EndAdControlImpl {
    private boolean played;

    public void reset() {
    }

    public boolean isPlayed() {
        return played;
    }

    public void play() {
        played = true;
    }
}
