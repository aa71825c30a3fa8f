package com.mivaro.oneplayer.control.control.own.flow;

/**
 * Flow flags of one play: main video started and shown, paused or stopped by the caller, a start
 * refused meanwhile, mute and volume, title and tail skips done. There are no ads in this flow.
 */
public class FlowManage {
    private boolean preparing;
    private boolean playingMain;
    private boolean mainShown;
    private boolean paused;
    private boolean stopped;
    private boolean rejected;
    private boolean mute;
    private float playerVolume = 1f;
    private boolean skippedFront;
    private boolean skippedTail;

    /**
     * A new play: everything but mute and volume starts over.
     */
    public void onPlay() {
        preparing = playingMain = mainShown = paused = stopped = rejected = false;
        skippedFront = skippedTail = false;
    }

    public void setPreparing(boolean preparing) {
        this.preparing = preparing;
    }

    public void onBufferingEnd() {
        preparing = false;
    }

    public boolean isPlayingMain() {
        return playingMain;
    }

    public boolean isPlayingAd() {
        return false;
    }

    public boolean isLiveAdEnabled() {
        return false;
    }

    public boolean isLiveAdPlaying() {
        return false;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isMute() {
        return mute;
    }

    public float getDisplayVolume() {
        return mute ? 0f : playerVolume;
    }

    public float getPlayerVolume() {
        return playerVolume;
    }

    public void setPlayerVolume(float playerVolume) {
        this.playerVolume = playerVolume;
    }

    public void onMainCompletion() {
        playingMain = false;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isStopped() {
        return stopped;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public void onPlayRejected() {
        rejected = true;
    }

    /**
     * Whether a start was refused since the last call.
     */
    public boolean takeRejected() {
        boolean wasRejected = rejected;
        rejected = false;
        return wasRejected;
    }

    public void onMainVideoStarted() {
        playingMain = true;
    }

    public void onMainVideoShown() {
        mainShown = true;
    }

    public boolean isSkippedFront() {
        return skippedFront;
    }

    public boolean isSkippedTail() {
        return skippedTail;
    }

    /**
     * The settings switch for skipping titles; this app has none, so it is off.
     */
    public boolean isSkipFrontEnabled() {
        return false;
    }

    public void setSkippedFront(boolean skippedFront) {
        this.skippedFront = skippedFront;
    }

    public void setSkippedTail(boolean skippedTail) {
        this.skippedTail = skippedTail;
    }
}
