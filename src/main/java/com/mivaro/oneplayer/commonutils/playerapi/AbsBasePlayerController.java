/*
 * Abstract base for a player backend. A subclass implements lifecycle (play, start, pause, resume,
 * stop, reset, release), seeking and speed, view and scaling, volume and mute, recording and
 * screenshots, clip joining, cache length and state. Each concrete method at the end adds no logic
 * and makes exactly one call, so overriding the abstract target changes both names. The aliases
 * are not final, so overriding one replaces the forwarding for that name only.
 */
package com.mivaro.oneplayer.commonutils.playerapi;

import android.view.View;

import com.mivaro.oneplayer.commonutils.playerapi.data.AccurateRecorderOptions;

/**
 * One player (decoder). The concrete methods at the end are the names its owner calls, each
 * forwarding to the counterpart a player implements.
 */
public abstract class AbsBasePlayerController {
    public abstract int getState();

    public abstract boolean isPlaying();

    public abstract void setPlayerListener(PlayerListener listener);

    public abstract View getView();

    public abstract void start();

    public abstract void stop(boolean hideSurface);

    public abstract void pause();

    public abstract void resume();

    public abstract void play(String playUrl, int streamMode, boolean live);

    public abstract void play(String playUrl, int startPosition, int streamMode, boolean live);

    public abstract void seekTo(int playTime);

    public abstract void setPlaySpeed(float playSpeed);

    public abstract void grabDisplayShot(String filePath);

    public abstract int getCurrentPosition();

    public abstract int getDuration();

    public abstract int getVideoScalingMode();

    public abstract void setState(int state);

    public abstract void release();

    public abstract void reset();

    public abstract void setScale(float scale);

    public abstract void setVolume(float volume);

    public abstract void startAccurateRecord(String url);

    public abstract void startAccurateRecord(AccurateRecorderOptions options);

    public abstract void stopAccurateRecord(boolean cancel);

    public abstract void setLooping(boolean looping);

    public abstract void setConcatClip(int currentClipEndPosition, int nextClipStartPosition);

    public abstract void setConcatClip(int currentClipEndPosition, int nextClipStartPosition, boolean isAccurate);

    public abstract void setVideoScaleRate(int videoScaleRate);

    public abstract void setMute(boolean mute);

    public abstract void setDataCacheTimeMs(int ms);

    public abstract int getDataCacheTimeMs();

    public abstract void setVideoScalingMode(int mode);

    public abstract void setRatio43();

    public abstract void setFullHeight();

    /**
     * Calls the three-argument play, so no start position is passed; prepareAt is the way to begin
     * from a position.
     */
    public void prepare(String playUrl, int streamMode, boolean live) {
        play(playUrl, streamMode, live);
    }

    public void prepareAt(String playUrl, int startPosition, int streamMode, boolean live) {
        play(playUrl, startPosition, streamMode, live);
    }

    public void setPlayRate(float rate) {
        setPlaySpeed(rate);
    }

    /**
     * Routes to the three-argument setConcatClip; the two-argument overload has no alias here.
     */
    public void setAccurateConcatClip(int currentClipEndPosition, int nextClipStartPosition, boolean isAccurate) {
        setConcatClip(currentClipEndPosition, nextClipStartPosition, isAccurate);
    }

    /**
     * Only the options overload of startAccurateRecord has an alias; the URL overload is called
     * directly.
     */
    public void startAccurateRecordWithOptions(AccurateRecorderOptions options) {
        startAccurateRecord(options);
    }

    public void setPlayerVolume(float volume) {
        setVolume(volume);
    }

    /**
     * Returns whatever number the subclass reports from getVideoScalingMode, unchanged; no
     * Constant.ScreenFitType mapping happens here.
     */
    public int getScreenFitType() {
        return getVideoScalingMode();
    }
}
