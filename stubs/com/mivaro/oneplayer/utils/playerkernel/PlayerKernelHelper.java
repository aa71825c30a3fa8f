package com.mivaro.oneplayer.utils.playerkernel;

import android.content.Context;

import com.mivaro.oneplayer.utils.playerkernel.sdk.PlayerKernelWrapper;

/**
 * Stand-in for the native player kernel's loader: every player gets a MediaPlayer-backed kernel.
 */
public class PlayerKernelHelper {

    public static PlayerKernelWrapper getPlayerKernelWrapper(Context context) {
        return new PlayerKernelWrapper(context);
    }
}
