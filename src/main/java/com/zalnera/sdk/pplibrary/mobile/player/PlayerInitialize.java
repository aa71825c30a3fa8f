package com.zalnera.sdk.pplibrary.mobile.player;

import android.view.ViewGroup;

import com.mivaro.oneplayer.control.bridge.PlayerParam;

/**
 * Makes the player in a container.
 */
public class PlayerInitialize {

    public static PlayerBridge initialize(ViewGroup container, PlayerParam param) {
        return new PlayerBridge(container, param);
    }
}
