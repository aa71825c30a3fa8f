/*
 * Ad half of the bridge API. It asks about and controls ad playback by ad type, forwards ad
 * clicks, and sets or clears the IAdStatusCallback for each ad slot.
 */
package com.mivaro.oneplayer.control.bridge;

/**
 * Ad side of the player bridge: ad playback, ad clicks and ad callbacks.
 */
public interface IAdBridge {
    boolean isAdPlaying(int adType);
    void cleanEndAdCallBack(IAdStatusCallback endAdCallBack);
    void clearMidAdCallBack(IAdStatusCallback midCallBack);
    void clearPauseAdCallBack(IAdStatusCallback pauseCallBack);
    void clearPreAdCallBack(IAdStatusCallback preAdCallBack);
    void destroyAd(int adType);
    void destroyAd(int adType, int code);
    void onClickAdResult(boolean result, int adType);
    void performClickAd(int type);
    void requestEndAd();
    void seekAd(int position);
    void setAdCallBack(int adType, IAdStatusCallback callBack);
    void setAdVolume(float volume);
    void startEndAd();
    void stopAd(int adType);
    void stopAd(int adType, int code);
}
