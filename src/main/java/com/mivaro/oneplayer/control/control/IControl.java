/*
 * Contract between the bridge and a concrete control; ControlFactory creates ControlCore as the
 * implementation. Calls take fully specified arguments: stop and destroy take a code, and changeFt
 * takes viewFrom and tokenId. A play is described by a PlayInfo rather than by the bridge's
 * request classes. The contract also carries ad, recording, statistics and heartbeat hooks, which
 * ControlCore leaves empty or answers with null.
 */
package com.mivaro.oneplayer.control.control;

import com.mivaro.oneplayer.commonutils.control.model.PlayInfo;
import com.mivaro.oneplayer.commonutils.control.model.SNStatsInfoBean;
import com.mivaro.oneplayer.commonutils.playerapi.data.AccurateRecorderOptions;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsPlayParams;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsStartPlayParams;

import java.util.Map;

/**
 * A player control behind the bridge: plays PlayInfos and answers the bridge's calls.
 */
public interface IControl {
    /**
     * In ControlCore each call gets a fresh VVID, and any play-URL reply still pending from an
     * earlier call is ignored.
     */
    void play(PlayInfo playInfo);

    void pause(boolean withAd);

    void stop(int code);

    void resume();

    /**
     * ControlCore also cancels the progress ticker and the request timeout here, which stop does
     * not.
     */
    void destroy(int code);

    boolean isPlaying();

    boolean isAdPlaying(int adType);

    int getDuration();

    void setVolume(float volume);

    void setAdVolume(float volume);

    void requestEndAd();

    void startEndAd();

    void setVideoVolume(float volume);

    void setVideoMute(boolean mute);

    void setLooping(boolean loop);

    long getLiveCurrentPosition();

    void setConcatClip(int currentClipEndPosition, int nextClipStartPosition);

    void setConcatClip(int currentClipEndPosition, int nextClipStartPosition, boolean isAccurate);

    void setDataCacheTimeMs(int ms);

    void preLoadStart();

    /**
     * ControlCore returns the last state seen by the bridge's PlayerCallBackImpl.
     */
    int getCurrentState();

    int getCurrentFt();

    SNStatsStartPlayParams getStartPlayStats();

    SNStatsPlayParams getPlayStats();

    long getBufferPercentage();

    String getPlayerStr();

    void keepLastFrame(boolean keep);

    void setSsaBeanInfo(SNStatsInfoBean ssaBeanInfo);

    void setPlayerViewVisibility(int visibility);

    void requestBoxplay(PlayInfo playInfo);

    void setLight(float light);

    void vodSeek(int seekTo);

    void liveSeek(int seekTime);

    int getCurrentPosition();

    /**
     * ControlCore resumes from the current position through a newly resolved play URL.
     */
    void changeFt(int ft, String viewFrom, int tokenId);

    void changeFitType(int fitType, int locationZoom);

    void setVideoScaleRate(float scaleRate);

    void startRecord(String path);

    void startRecord(AccurateRecorderOptions options);

    void stopRecord(boolean isCancel);

    void setPlayRate(float rate);

    void screenShot(String path);

    String getVVID();

    long getLiveDelay();

    int getScaleMode();

    float getDownLoadSpeed();

    void onClickAdResult(boolean result, int adType);

    void stopAd(int adType, int code);

    void destroyAd(int adType, int code);

    void performClickAd(int adType);

    void seekAd(int position);

    SNStatsPlayParams getHeartBeatParams();

    void setStaticInfo(Map<String, String> map);
}
