/*
 * No-op adapter for the player's ad status callbacks: every method has an empty body, so a
 * subclass overrides only the events it cares about.
 */
package com.zalnera.sdk.pplibrary.mobile.callback;

import com.mivaro.oneplayer.control.bridge.AbsAdStatusCallback;
import com.mivaro.oneplayer.control.bridge.adModel.AdClickMsg;
import com.mivaro.oneplayer.control.bridge.adModel.AdCountDownMsg;

/**
 * An ad callback that ignores every event; callers override what they need.
 */
public class SampleIAdStatusCallback extends AbsAdStatusCallback {
    @Override
    public void onAdPlayerPrepared() {
    }

    @Override
    public void onCountDown(AdCountDownMsg countDownMsg) {
    }

    @Override
    public void preCountDown(boolean state) {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onClickAd(AdClickMsg adClickMsg) {
    }

    @Override
    public void onShowAdView() {
    }

    /**
     * Both countdown events receive their message and discard it here.
     */
    @Override
    public void onPreCountDown(AdCountDownMsg countDownMsg) {
    }
}
