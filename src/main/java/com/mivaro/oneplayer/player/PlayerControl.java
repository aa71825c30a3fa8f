/*
 * Turns the player settings into a PlayerOptions build and then forwards every player call to one
 * ControlCore instance. The constructor reads timeouts, frame drop, buffer size and the log flag
 * from PlayerConfig, falling back to -1 and false when no config is given, adds the player
 * directory and name, and creates the core. Every later method passes its arguments through
 * unchanged and returns the core's result. The wrapper keeps no state of its own beyond that
 * delegate, so player state, listeners and views all live in the core.
 */
package com.mivaro.oneplayer.player;

import android.content.Context;
import android.view.View;

import com.mivaro.oneplayer.commonutils.file.DirectoryManager;
import com.mivaro.oneplayer.commonutils.localconfig.PlayerConfig;
import com.mivaro.oneplayer.commonutils.playerapi.AbsBasePlayerController;
import com.mivaro.oneplayer.commonutils.playerapi.PlayerListener;
import com.mivaro.oneplayer.commonutils.playerapi.data.AccurateRecorderOptions;
import com.mivaro.oneplayer.player.core.ControlCore;
import com.mivaro.oneplayer.player.core.PlayerOptions;

public class PlayerControl extends AbsBasePlayerController {

    /**
     * Assigned once in the constructor and never reassigned here, so all calls reach the same core
     * for the life of this object.
     */
    private AbsBasePlayerController controller;

    /**
     * playerConfig may be null; each value then stays at -1, alogEnable at false, and they are
     * handed to the builder as they are, so the builder and the core decide what -1 leads to.
     */
    public PlayerControl(Context mContext, String playerName, PlayerConfig playerConfig) {
        PlayerOptions playerConfiguration;
        int maxBuff = -1;
        int connectTimeOut = -1;
        int readTimeOut = -1;
        int playerFrameDrop = -1;
        boolean alogEnable = false;

        if (playerConfig != null) {
            connectTimeOut = playerConfig.getConnectTimeout(mContext);
            readTimeOut = playerConfig.getReadTimeout(mContext);
            playerFrameDrop = playerConfig.getFrameDrop(mContext);
            maxBuff = playerConfig.getMaxBuffer(mContext);
            alogEnable = playerConfig.isAlogEnable();
        }

        // The player directory comes from DirectoryManager at construction time, not from the
        // config.
        playerConfiguration = new PlayerOptions.Builder(mContext).setReadTimeout(readTimeOut)
                .setConnectTimeout(connectTimeOut).setFrameDrop(playerFrameDrop)
                .setPlayerDir(DirectoryManager.getPlayerDir(mContext)).setMaxBuffer(maxBuff)
                .setPlayerName(playerName).setAlogEnable(alogEnable).build();
        controller = new ControlCore(mContext, playerConfiguration);

    }

    @Override
    public int getState() {
        return controller.getState();
    }

    @Override
    public boolean isPlaying() {
        return controller.isPlaying();
    }

    /**
     * The listener goes to the core unchanged; state changes and callbacks are reported by the
     * core, not by this wrapper.
     */
    @Override
    public void setPlayerListener(PlayerListener listener) {
        controller.setPlayerListener(listener);
    }

    /**
     * Returns whatever view the core exposes; this wrapper creates none of its own.
     */
    @Override
    public View getView() {
        return controller.getView();
    }

    @Override
    public void start() {
        controller.start();
    }

    /**
     * hideSurface is forwarded as given; any surface handling happens in the core.
     */
    @Override
    public void stop(boolean hideSurface) {
        controller.stop(hideSurface);
    }

    @Override
    public void pause() {
        controller.pause();
    }

    @Override
    public void resume() {
        controller.resume();
    }

    /**
     * Two overloads reach the core, this one without a start position and the next with one;
     * neither checks its arguments here.
     */
    @Override
    public void play(String playUrl, int numWindow, boolean conditionPlayDecode) {
        controller.play(playUrl, numWindow, conditionPlayDecode);
    }

    @Override
    public void play(String playUrl, int startPosition, int numWindow, boolean conditionPlayDecode) {
        controller.play(playUrl, startPosition, numWindow, conditionPlayDecode);
    }

    @Override
    public void seekTo(int playTime) {
        controller.seekTo(playTime);
    }

    @Override
    public void setPlaySpeed(float playSpeed) {
        controller.setPlaySpeed(playSpeed);
    }

    @Override
    public void grabDisplayShot(String filePath) {
        controller.grabDisplayShot(filePath);
    }

    @Override
    public int getCurrentPosition() {
        return controller.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return controller.getDuration();
    }

    @Override
    public int getVideoScalingMode() {
        return controller.getVideoScalingMode();
    }

    @Override
    public void setState(int state) {
        controller.setState(state);
    }

    /**
     * release and reset go straight to the core; nothing in this wrapper is cleared, so the same
     * instance keeps pointing at the same core afterwards.
     */
    @Override
    public void release() {
        controller.release();
    }

    @Override
    public void reset() {
        controller.reset();
    }

    @Override
    public void setScale(float scale) {
        controller.setScale(scale);
    }

    @Override
    public void setVolume(float volume) {
        controller.setVolume(volume);
    }

    @Override
    public void startAccurateRecord(String url) {
        controller.startAccurateRecord(url);
    }

    @Override
    public void startAccurateRecord(AccurateRecorderOptions options) {
        controller.startAccurateRecord(options);
    }

    @Override
    public void stopAccurateRecord(boolean cancel) {
        controller.stopAccurateRecord(cancel);
    }

    @Override
    public void setLooping(boolean looping) {
        controller.setLooping(looping);
    }

    @Override
    public void setConcatClip(int currentClipEndPosition, int nextClipStartPosition) {
        if (controller != null) {
            controller.setConcatClip(currentClipEndPosition, nextClipStartPosition);
        }
    }

    @Override
    public void setConcatClip(int currentClipEndPosition, int nextClipStartPosition, boolean isAccurate) {
        if (controller != null) {
            controller.setConcatClip(currentClipEndPosition, nextClipStartPosition, isAccurate);
        }
    }

    @Override
    public void setVideoScaleRate(int videoScaleRate) {
        if (controller != null) {
            controller.setVideoScaleRate(videoScaleRate);
        }
    }

    @Override
    public void setMute(boolean mute) {
        controller.setMute(mute);
    }

    /**
     * The cache time in milliseconds is both set and read back through the core, so
     * getDataCacheTimeMs reflects whatever the core stored.
     */
    @Override
    public void setDataCacheTimeMs(int ms) {
        controller.setDataCacheTimeMs(ms);
    }

    @Override
    public int getDataCacheTimeMs() {
        return controller.getDataCacheTimeMs();
    }

    @Override
    public void setVideoScalingMode(int mode) {
        controller.setVideoScalingMode(mode);
    }

    @Override
    public void setRatio43() {
        controller.setRatio43();
    }

    @Override
    public void setFullHeight() {
        controller.setFullHeight();
    }
}
