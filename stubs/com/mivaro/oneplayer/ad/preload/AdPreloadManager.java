package com.mivaro.oneplayer.ad.preload;

import android.content.Context;

/**
 * Stand-in for the ad SDK's preloader: there are no ads to preload, it only records whether the
 * main video plays.
 */
public class AdPreloadManager {
    private static AdPreloadManager instance;
    private boolean mainPlaying;

    public static synchronized AdPreloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdPreloadManager();
        }
        return instance;
    }

    public void setMainPlaying(boolean mainPlaying) {
        this.mainPlaying = mainPlaying;
    }

    public void pausePreload() {
    }
}
