package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The box the player SDK draws the video into.
 */
public class PPTVVideoView extends FrameLayout {

    public PPTVVideoView(Context context) {
        super(context);
    }

    public PPTVVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameLayout getPlayerView() {
        return this;
    }
}
