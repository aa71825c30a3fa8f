package com.mivaro.oneplayer.control.control.own.utils;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mivaro.oneplayer.commonutils.control.model.BoxPlayInfo;
import com.mivaro.oneplayer.control.control.own.ControlCore;

/**
 * Puts the player's views into the caller's container.
 */
public class ViewHelper {
    private static final String PLAYER_VIEW = "oneplayer.playerView";

    public static void setViewVisible(boolean visible, View view, ControlCore controlCore) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Adds the player view to the container (full size) in place of an earlier player's view, and
     * shows it.
     */
    public static void showPlayerView(ViewGroup container, View playerView, ControlCore controlCore, boolean toFront) {
        if (container == null || playerView == null) {
            return;
        }
        if (playerView.getParent() != container) {
            for (int i = container.getChildCount() - 1; i >= 0; i--) {
                if (PLAYER_VIEW.equals(container.getChildAt(i).getTag())) {
                    container.removeViewAt(i);
                }
            }
            if (playerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) playerView.getParent()).removeView(playerView);
            }
            playerView.setTag(PLAYER_VIEW);
            container.addView(playerView, 0, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (toFront) {
            playerView.bringToFront();
        }
        playerView.setVisibility(View.VISIBLE);
    }

    /**
     * Layout of a w x h logo in the top right corner of the player.
     */
    public static ViewGroup.LayoutParams createLayoutParams(ViewGroup parent, int w, int h, int pw, int ph, BoxPlayInfo boxPlayInfo) {
        return new FrameLayout.LayoutParams(w, h, Gravity.TOP | Gravity.END);
    }
}
