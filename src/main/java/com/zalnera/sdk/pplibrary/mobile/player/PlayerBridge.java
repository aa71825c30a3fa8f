package com.zalnera.sdk.pplibrary.mobile.player;

import android.view.ViewGroup;

import com.mivaro.oneplayer.control.bridge.PlayerParam;
import com.mivaro.oneplayer.control.bridge.PlayerSDKBridge;
import com.mivaro.oneplayer.control.bridge.model.VodRequest;

/**
 * The app's player: the SDK bridge plus playing a vid at a chosen stream ft.
 */
public class PlayerBridge extends PlayerSDKBridge {
    private int streamFt = -1;
    private boolean adEnable = true;

    public PlayerBridge(ViewGroup parentView, PlayerParam param) {
        super(parentView, param);
    }

    /**
     * The player here plays no ads either way; the caller's choice is only kept.
     */
    public void setAdEnable(boolean adEnable) {
        this.adEnable = adEnable;
    }

    /**
     * The ft the next playVod asks for (-1: the default one).
     */
    public void changeStreamFt(int ft) {
        streamFt = ft;
    }

    public void playVod(String vid) {
        VodRequest request = new VodRequest();
        request.vid = vid;
        request.ft = streamFt;
        play(request);
    }
}
