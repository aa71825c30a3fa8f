/*
 * Playback half of the bridge API for the embedding app. It starts plays from BaseRequest
 * subclasses, controls playback, changes ft and fit type, sets volume and view options, records,
 * takes screenshots, and registers IPlayingCallback and carrier callbacks. Several calls come in a
 * short overload beside a fuller one, such as stop() and stop(int code). IControl declares only
 * the fuller forms.
 */
package com.mivaro.oneplayer.control.bridge;

import com.mivaro.oneplayer.commonutils.control.model.SNStatsInfoBean;
import com.mivaro.oneplayer.commonutils.playerapi.data.AccurateRecorderOptions;
import com.mivaro.oneplayer.control.bridge.model.BaseRequest;

import java.util.Map;

/**
 * Playback side of the player bridge: requests, controls and callbacks.
 */
public interface IPlayerBridge {
    boolean isPlaying();
    int getCurrentPosition();
    int getDuration();
    void carrierPause();
    void carrierResume();
    void changeFitType(int FitType);
    void changeFitType(int FitType, int locationZoom);
    void changeFt(int ft);
    void changeFt(int ft, String viewFrom, int tokenId);
    void cleanCarrierCallBack(ICarrierSdkCallBack carrierCallBack);
    void clearPlayingCallBack(IPlayingCallback callBack);
    void destroy();
    void destroy(int code);
    /**
     * Both URL getters deliver their result through IGettingPlayUrlCallback rather than a return
     * value.
     */
    void getPlayUrlDirectly(BaseRequest request, IGettingPlayUrlCallback callback);
    void getSwitchedFtPlayUrl(BaseRequest request, IGettingPlayUrlCallback callback);
    void keepLastFrame(boolean keep);
    /**
     * In ControlCore, liveSeek and vodSeek both end in the same PlayerManager.seekTo call.
     */
    void liveSeek(int seekTime);
    void pause();
    void pause(boolean withAd);
    /**
     * Accepts any BaseRequest subclass, such as VodRequest, LiveRequest, UrlPlayRequest or
     * LocalSegmentRequest.
     */
    void play(BaseRequest request);
    void preLoadStart();
    void requestBoxplay(BaseRequest request);
    void reset();
    void resume();
    void screenShot(String path);
    void setCarrierCallBack(ICarrierSdkCallBack carrierCallBack);
    void setConcatClip(int currentClipEndPosition, int nextClipStartPosition);
    void setConcatClip(int currentClipEndPosition, int nextClipStartPosition, boolean isAccurate);
    void setDataCacheTimeMs(int ms);
    void setHeartBeatEvent(String eventName);
    void setHeartBeatEvent(String eventName, Map<String, String> extMap);
    void setLight(float light);
    void setLooping(boolean isLoop);
    void setPlayRate(float rate);
    void setPlayerViewVisibility(int visibility);
    void setPlayingCallBack(IPlayingCallback callBack);
    void setSsaBeanInfo(SNStatsInfoBean ssaBeanInfo);
    void setStaticInfo(Map<String, String> map);
    void setVideoMute(boolean isMute);
    void setVideoScaleRate(float scaleRate);
    void setVideoVolume(float volume);
    void setVolume(float volume);
    /**
     * Two recording entry points: a bare output path, or AccurateRecorderOptions carrying the
     * path.
     */
    void startRecord(AccurateRecorderOptions options);
    void startRecord(String path);
    void stop();
    void stop(int code);
    void stopRecord(boolean isCancel);
    void vodSeek(int seekto);
}
