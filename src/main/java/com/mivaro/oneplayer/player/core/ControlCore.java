/*
 * Adapts the player-controller API onto one OnePlayerView made in the constructor, forwarding
 * nearly every call to that view. Kernel options are copied from the stored PlayerOptions each
 * time a play starts, so a changed options object only takes effect on the next play. Volume and
 * mute are both kept here, so unmuting can put back the last volume asked for, and the data cache
 * time is kept so it can be read back. Both play overloads keep one order: initialize the view,
 * set the data source, then prepare asynchronously.
 */
package com.mivaro.oneplayer.player.core;

import android.content.Context;
import android.view.View;

import com.mivaro.oneplayer.commonutils.Constant;
import com.mivaro.oneplayer.commonutils.playerapi.AbsBasePlayerController;
import com.mivaro.oneplayer.commonutils.playerapi.PlayerListener;
import com.mivaro.oneplayer.commonutils.playerapi.data.AccurateRecorderOptions;
import com.mivaro.oneplayer.player.base.OnePlayerView;
import com.mivaro.oneplayer.utils.playerkernel.sdk.AccurateRecorderOptionsBean;
import com.mivaro.oneplayer.utils.playerkernel.sdk.MediaPlayerOptionsBean;

/**
 * The decoder core: drives one OnePlayerView (and through it the kernel) with the options it was
 * built with. Keeps the volume so that mute can restore it.
 */
public class ControlCore extends AbsBasePlayerController {
    private final OnePlayerView playerView;
    private final PlayerOptions options;
    /**
     * Last volume asked for, 1 until set. It reaches the view only while not muted, and
     * setMute(false) restores it.
     */
    private float volume = 1f;
    private boolean mute;
    /**
     * Last value given to setDataCacheTimeMs, 0 until then. getDataCacheTimeMs returns this copy
     * and does not ask the view.
     */
    private int dataCacheTimeMs;

    public ControlCore(Context context, PlayerOptions options) {
        this.options = options;
        playerView = new OnePlayerView(context, options.playerName);
    }

    /**
     * A new bean is built on every play. Only streamMode comes from the caller; the rest is copied
     * from the options given at construction.
     */
    private MediaPlayerOptionsBean optionsBean(int streamMode) {
        MediaPlayerOptionsBean bean = new MediaPlayerOptionsBean();
        bean.streamMode = streamMode;
        bean.connectTimeout = options.connectTimeout;
        bean.readTimeout = options.readTimeout;
        bean.frameDrop = options.frameDrop;
        bean.maxBuffer = options.maxBuffer;
        bean.playerDir = options.playerDir;
        bean.alogEnable = options.alogEnable;
        return bean;
    }

    @Override
    public void play(String playUrl, int streamMode, boolean live) {
        // The view is initialized again on every play, before the source is set and preparation
        // starts.
        playerView.initialize(optionsBean(streamMode), 0, false);
        playerView.setDataSource(playUrl, 0, 0);
        // Preparation is asynchronous, so playback progress reaches the caller through the
        // listener given to the view.
        playerView.prepareAsync();
    }

    @Override
    public void play(String playUrl, int startPosition, int streamMode, boolean live) {
        playerView.initialize(optionsBean(streamMode), 0, false);
        playerView.setDataSource(playUrl, 0, 0);
        // Same order as the other play, but preparation starts at startPosition instead of the
        // beginning.
        playerView.prepareAsyncWithStartPos(startPosition);
    }

    @Override
    public int getState() {
        return playerView.getState();
    }

    @Override
    public boolean isPlaying() {
        return playerView.isPlaying();
    }

    @Override
    public void setPlayerListener(PlayerListener listener) {
        playerView.setListener(listener);
    }

    @Override
    public View getView() {
        return playerView.getView();
    }

    @Override
    public void start() {
        playerView.start();
    }

    @Override
    public void stop(boolean hideSurface) {
        playerView.stop(hideSurface);
    }

    @Override
    public void pause() {
        playerView.pause();
    }

    @Override
    public void resume() {
        // Resume is the same view start call that start() makes.
        playerView.start();
    }

    @Override
    public void seekTo(int playTime) {
        playerView.seekTo(playTime);
    }

    @Override
    public void setPlaySpeed(float playSpeed) {
        playerView.setPlayRate(playSpeed);
    }

    @Override
    public void grabDisplayShot(String filePath) {
        playerView.grabDisplayShot(filePath);
    }

    @Override
    public int getCurrentPosition() {
        return playerView.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return playerView.getDuration();
    }

    @Override
    public int getVideoScalingMode() {
        return playerView.getVideoScalingMode();
    }

    /**
     * The view keeps its own state from the kernel's events.
     */
    @Override
    public void setState(int state) {
    }

    @Override
    public void release() {
        playerView.release();
    }

    @Override
    public void reset() {
        // Reset releases the view exactly as release() does.
        playerView.release();
    }

    @Override
    public void setScale(float scale) {
        playerView.setVideoScaleRate(scale);
    }

    @Override
    public void setVolume(float volume) {
        // The volume is stored even while muted, so a later unmute uses it. For example,
        // setMute(true), then setVolume(0.5f), then setMute(false) leaves the view at 0.5 and not
        // at 1.
        this.volume = volume;
        if (!mute) {
            playerView.setVolume(volume);
        }
    }

    @Override
    public void setMute(boolean mute) {
        this.mute = mute;
        // Muting sends 0 to the view but leaves the stored volume alone. Unmuting sends that
        // stored volume back.
        playerView.setVolume(mute ? 0 : volume);
    }

    @Override
    public void startAccurateRecord(String url) {
        playerView.startAccurateRecord(url);
    }

    @Override
    public void startAccurateRecord(AccurateRecorderOptions options) {
        AccurateRecorderOptionsBean bean = new AccurateRecorderOptionsBean();
        bean.outputPath = options.outputPath;
        // Only the output path is carried over into the kernel's recorder bean.
        playerView.startAccurateRecord(bean);
    }

    @Override
    public void stopAccurateRecord(boolean cancel) {
        playerView.stopAccurateRecord(cancel);
    }

    @Override
    public void setLooping(boolean looping) {
        playerView.setLooping(looping);
    }

    @Override
    public void setConcatClip(int currentClipEndPosition, int nextClipStartPosition) {
        playerView.setConcatClip(currentClipEndPosition, nextClipStartPosition);
    }

    @Override
    public void setConcatClip(int currentClipEndPosition, int nextClipStartPosition, boolean isAccurate) {
        playerView.setConcatClip(currentClipEndPosition, nextClipStartPosition, isAccurate);
    }

    @Override
    public void setVideoScaleRate(int videoScaleRate) {
        playerView.setVideoScaleRate(videoScaleRate);
    }

    @Override
    public void setDataCacheTimeMs(int ms) {
        dataCacheTimeMs = ms;
        // The value is stored before being passed on, so the getter sees it even if the view
        // changes it internally.
        playerView.setDataCacheTimeMs(ms);
    }

    @Override
    public int getDataCacheTimeMs() {
        return dataCacheTimeMs;
    }

    @Override
    public void setVideoScalingMode(int mode) {
        playerView.setVideoScalingMode(mode);
    }

    @Override
    public void setRatio43() {
        // A shortcut that selects the 4:3 fit through the same scaling-mode call as
        // setVideoScalingMode.
        playerView.setVideoScalingMode(Constant.ScreenFitType.RATIO_4_3);
    }

    @Override
    public void setFullHeight() {
        playerView.setVideoScalingMode(Constant.ScreenFitType.FULL_HEIGHT);
    }
}
