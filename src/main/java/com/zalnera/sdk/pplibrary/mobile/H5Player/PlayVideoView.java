/*
 * Custom FrameLayout that inflates the common player layout into itself and builds a
 * PlayerBridgeH5 around that layout's player view, so a host can get the bridge and hand it a
 * WebView.
 */
package com.zalnera.sdk.pplibrary.mobile.H5Player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.zalnera.sdk.pplibrary.R;
import com.zalnera.sdk.pplibrary.mobile.player.PlayerInitialize;

public class PlayVideoView extends FrameLayout {

    private View mParentView;
    private View mPlayerView;
    private PlayerBridgeH5 mBridge;
    public PlayVideoView(Context context) {
        super(context);
        initViews();
    }

    public PlayVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PlayVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    private void initViews() {
        // With a null root the XML root's layout attributes are dropped, and addView then gives it
        // FrameLayout's default MATCH_PARENT size in both directions.
        mParentView = LayoutInflater.from(getContext()).inflate(R.layout.common_player_view, null);
        addView(mParentView);
        mPlayerView = findView(R.id.player);
        // The view with id player must be a ViewGroup, or this cast throws during construction.
        mBridge = PlayerInitialize.initialize((ViewGroup) getPlayerView());
    }

    public PlayerBridgeH5 getmBridge() {
        return mBridge;
    }
    /**
     * Forwards straight to the bridge, which is created in every constructor, so it can be called
     * any time after construction.
     */
    public void setWenView(WebView webView) {
        mBridge.setWebViewSetting(webView);
    }
    private <T extends View> T findView(int id) {
        if(mParentView == null) {
            return null;
        }
        return mParentView.findViewById(id);
    }
    public View getPlayerView() {
        return mPlayerView;
    }
}
