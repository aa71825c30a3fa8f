package com.mivaro.oneplayer.commonutils;

/**
 * Player constants.
 */
public class Constant {

    /**
     * Screen fit types: 0 stretch, 1 fit, 2 shrink, then the fixed 4:3 and full-height modes.
     */
    public static class ScreenFitType {
        public static final int DEFAULT = 1;
        public static final int RATIO_4_3 = 3;
        public static final int FULL_HEIGHT = 4;
    }

    /**
     * Player states (the rest are the numbers the player reports: 4 playing, 5 paused, 6 stopped).
     */
    public static class PlayState {
        public static final int IDLE = 0;
    }
}
