package com.zalnera.sdk.pplibrary.mobile.player;

import android.view.ViewGroup;

import com.mivaro.oneplayer.control.bridge.PlayerParam;
import com.zalnera.sdk.pplibrary.mobile.H5Player.PlayerBridgeH5;

/**
 * Makes the player in a container.
 */
public class PlayerInitialize {

    /**
     * A player driven by an H5 page (see PlayerBridgeH5.setWebViewSetting).
     */
    public static PlayerBridgeH5 initialize(ViewGroup container) {
        return new PlayerBridgeH5(container);
    }

    public static PlayerBridge initialize(ViewGroup container, PlayerParam param) {
        return new PlayerBridge(container, param);
    }
}
