package com.zalnera.sdk.pplibrary.mobile.ad;

import com.qq.e.comm.util.AdError;

/**
 * What a pre-roll ad does, on the main thread.
 */
public interface AdListener {
    void onError(AdError adError);

    void onInit();

    void onStart();

    void onCompleted();

    void onLoading(boolean loading);

    /**
     * Whole seconds left.
     */
    void onCountdown(long seconds);
}
