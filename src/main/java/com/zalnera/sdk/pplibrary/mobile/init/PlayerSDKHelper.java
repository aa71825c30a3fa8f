package com.zalnera.sdk.pplibrary.mobile.init;

import com.mivaro.oneplayer.control.bridge.PlayerParam;

/**
 * The app's presets for the player SDK.
 */
public class PlayerSDKHelper {
    private static final String APP_ID = "com.wondertek.cj_yun";

    /**
     * A builder with the app's id set, which build() requires.
     */
    public static PlayerParam.Builder getPlayerParamBuilder() {
        return new PlayerParam.Builder().setAppId(APP_ID);
    }
}
