/*
 * Events one ad slot sends while its ad player prepares, counts down, shows, is clicked and stops.
 */
package com.mivaro.oneplayer.control.bridge;

import com.mivaro.oneplayer.commonutils.control.model.OutAdInfo;
import com.mivaro.oneplayer.control.bridge.adModel.AdClickMsg;
import com.mivaro.oneplayer.control.bridge.adModel.AdCountDownMsg;

/**
 * Ad status events of one ad slot (pre, mid, pause or end).
 */
public interface IAdStatusCallback {
    void onAdPlayerPrepared();

    void onCountDown(AdCountDownMsg countDownMsg);

    void preCountDown(boolean state);

    void onStop();

    void onClickAd(AdClickMsg adClickMsg);

    void onShowAdView();

    void onPreCountDown(AdCountDownMsg countDownMsg);

    /**
     * The empty default body means implementers need not handle ad info. AdCallBackImpl still
     * forwards it to each registered callback.
     */
    default void onAdInfo(OutAdInfo outAdInfo) {
    }
}
