/*
 * Runs playback for the bridge on the main thread. play() stamps a new VVID and, if none is set, a
 * default ft onto the PlayInfo. openAndPrepare then asks PlayHelper for a play URL and, on the UI
 * thread, prepares and starts PlayerManager at the start position. requestId guards these steps:
 * each new request, stop or destroy increments it, and replies carrying an older id are dropped.
 * FlowManage holds the flow flags that pause, resume and stop update, and all timers are posted on
 * one main-looper Handler.
 */
package com.mivaro.oneplayer.control.control.own;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.mivaro.oneplayer.commonutils.Constant;
import com.mivaro.oneplayer.commonutils.control.callback.IPlayerCallBack;
import com.mivaro.oneplayer.commonutils.control.model.BoxPlayInfo;
import com.mivaro.oneplayer.commonutils.control.model.ErrMsg;
import com.mivaro.oneplayer.commonutils.control.model.PlayInfo;
import com.mivaro.oneplayer.commonutils.control.model.SNStatsInfoBean;
import com.mivaro.oneplayer.commonutils.localconfig.PlayerConfig;
import com.mivaro.oneplayer.commonutils.playerapi.data.AccurateRecorderOptions;
import com.mivaro.oneplayer.commonutils.setting.SettingConfig;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsPlayParams;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsStartPlayParams;
import com.mivaro.oneplayer.control.bridge.IAppInfoProvider;
import com.mivaro.oneplayer.control.bridge.IGettingPlayUrlCallback;
import com.mivaro.oneplayer.control.bridge.model.SreamModel.MipStreamData;
import com.mivaro.oneplayer.control.control.ControlParam;
import com.mivaro.oneplayer.control.control.IControl;
import com.mivaro.oneplayer.control.control.own.flow.FlowManage;
import com.mivaro.oneplayer.control.control.own.player.PlayerManager;
import com.mivaro.oneplayer.control.control.own.utils.PlayHelper;
import com.mivaro.oneplayer.control.control.own.utils.PlayerBufferingUtils;
import com.mivaro.oneplayer.control.control.own.utils.ViewHelper;
import com.mivaro.oneplayer.player.utils.PlayerErrorCodeUtils;
import com.mivaro.oneplayer.ppstreaming.StreamSdkManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The SDK's own control hub: resolves each PlayInfo to a play URL and drives the main video's
 * PlayerManager, its flow flags and timers on the main thread. It plays no ads and keeps no
 * statistics.
 */
public class ControlCore implements IControl {
    /**
     * Used for both the connect timeout and the request timeout when PlayerConfig gives no
     * positive value.
     */
    private static final long DEFAULT_TIMEOUT_MS = 30 * 1000;
    /**
     * Passed as the second field of the timeout ErrMsg, telling which timer fired.
     */
    private static final int TIMEOUT_REQUEST = 1, TIMEOUT_BUFFER = 2, TIMEOUT_KEY_FRAME = 3;

    private final ControlParam param;
    /**
     * Every timer and thread hop goes through this one handler, so timer work runs on the main
     * thread and each removeCallbacks call matches its own runnable.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final FlowManage flowManage = new FlowManage();
    /**
     * Starts with only the bridge's PlayerCallBackImpl, if there is one; PlayerManager reads it
     * through getPlayerCallBacks.
     */
    private final List<IPlayerCallBack> playerCallBacks = new ArrayList<>();
    private final VolumeView volumeView = new VolumeView();
    private final PlayerManager playerManager;
    /**
     * The current play, replaced by each play() call. It is null before the first play, and the
     * getters below check for that.
     */
    private PlayInfo playInfo;
    // Counts play-URL requests: a reply to an earlier one is dropped.
    private int requestId;

    /**
     * These runnables are kept as fields so the same instance can later be removed from the
     * handler; a fresh lambda on each post could not be cancelled.
     */
    private final Runnable requestTimeout = () -> timeout(TIMEOUT_REQUEST);
    private final Runnable bufferTimeout = () -> timeout(TIMEOUT_BUFFER);
    private final Runnable keyFrameTimeout = () -> timeout(TIMEOUT_KEY_FRAME);
    /**
     * Ticker that reposts itself every second and lets PlayerManager check the skip points against
     * this hub. It runs until stopProgressUpdate removes it.
     */
    private final Runnable progressUpdate = new Runnable() {
        @Override
        public void run() {
            playerManager.checkSkipPoints(ControlCore.this);
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * The volume the player shows.
     */
    public static class VolumeView {
        private float volume = 1f;

        public void setVolume(float volume) {
            this.volume = volume;
        }
    }

    /**
     * The control bar over the video; this control has none.
     */
    public static class Controller {
        public View rootView;
    }

    /**
     * The ad flow of a play; this control has none.
     */
    public interface AdHelper {
        void reset();
    }

    /**
     * Start-up statistics of a play; this control keeps none.
     */
    public interface StatsHelper {
        SNStatsStartPlayParams getStartPlayParams();
    }

    /**
     * A null player callback leaves the callback list empty, so PlayerManager's events then reach
     * no bridge caller.
     */
    public ControlCore(ControlParam param) {
        this.param = param;
        if (param.getPlayerCallBack() != null) {
            playerCallBacks.add(param.getPlayerCallBack());
        }
        // PlayerManager gets the parent view only through a WeakReference, while ControlParam
        // still holds it strongly.
        playerManager = new PlayerManager(new WeakReference<>(param.getParentView()), this);
    }

    @Override
    public void play(PlayInfo info) {
        playInfo = info;
        // A new VVID for every play, so replaying the same PlayInfo gives it a different id.
        info.setVvid(UUID.randomUUID().toString());
        // -1 means no ft was chosen, so the saved or default ft from SettingConfig is used; that
        // is 1 when nothing is stored.
        if (info.getFt() == -1) {
            info.setFt(SettingConfig.PlayInfo.getFt(getContext()));
        }
        flowManage.onPlay();
        openAndPrepare(info.getSeekTime());
    }

    // Resolves the play URL, then prepares and starts the main video at startMs.
    private void openAndPrepare(final long startMs) {
        // The captured id is compared when the reply comes back. For example, play takes id 1 and
        // changeFt takes id 2 before the first URL arrives, so reply 1 is ignored.
        final int id = ++requestId;
        // Captured so the callback updates the PlayInfo this request was made for.
        final PlayInfo info = playInfo;
        PlayerConfig config = getPlayerConfig();
        // A positive connect timeout from the config also switches the retry count to the config's
        // value; otherwise the values are 30000 ms and 1 retry. For example, connectTimeout 5000
        // with retryCount 3 gives 5000 ms and 3 retries.
        long timeout = config != null && config.getConnectTimeout() > 0 ? config.getConnectTimeout() : DEFAULT_TIMEOUT_MS;
        int retry = config != null && config.getConnectTimeout() > 0 ? config.getRetryCount() : 1;
        PlayHelper.getPlayUrl(getContext(), info, getAppInfoProvider(), new IGettingPlayUrlCallback() {
            @Override
            public void onPlayUrlReceived(final MipStreamData data, final String url, final String handle) {
                // The reply may arrive on any thread; runOnUiThread runs it at once on the main
                // thread or posts it there.
                runOnUiThread(() -> {
                    if (id != requestId) {
                        return;
                    }
                    if (data != null) {
                        // When data is present, handle must be a decimal long, or parseLong throws
                        // NumberFormatException on the UI thread.
                        StreamSdkManager.getInstance().onStreamOpened(Long.parseLong(handle), data);
                    }
                    // Stored before preparing, so getPlayerStr reports the URL that is now
                    // playing.
                    info.setPlayStr(url);
                    playerManager.prepare(url, startMs);
                    playerManager.start();
                });
            }

            @Override
            public void onPlayUrlError(final String errMsg, final int errType) {
                runOnUiThread(() -> {
                    if (id == requestId) {
                        // Reported as a player error, with errType as the first code and 1 in the
                        // third field, where timeouts use 2.
                        playerManager.onError(new ErrMsg(errType, 0, 1, errMsg));
                    }
                });
            }
        }, timeout, retry);
    }

    private void timeout(int which) {
        // Raises a player error with Android's MEDIA_ERROR_TIMED_OUT code and the timer kind as
        // its second field.
        playerManager.onError(new ErrMsg(MediaPlayer.MEDIA_ERROR_TIMED_OUT, which, 2, PlayerErrorCodeUtils.getErrorMsg(MediaPlayer.MEDIA_ERROR_TIMED_OUT)));
    }

    @Override
    public void pause(boolean withAd) {
        // The paused flag is set first; resume then relies on FlowManage having recorded any start
        // it refused in the meantime.
        flowManage.setPaused(true);
        playerManager.pause();
    }

    @Override
    public void resume() {
        flowManage.setPaused(false);
        // A start refused while paused is made now, with its start events.
        if (flowManage.takeRejected()) {
            playerManager.start();
        } else {
            // Otherwise this is a plain resume of a player that had already started.
            playerManager.resume();
        }
    }

    @Override
    public void stop(int code) {
        // Bumping requestId drops any play-URL reply still pending, so a stopped play does not
        // start again.
        requestId++;
        flowManage.setStopped(true);
        playerManager.stopAndClear();
    }

    @Override
    public void destroy(int code) {
        requestId++;
        flowManage.setStopped(true);
        // Unlike stop, destroy also cancels the progress ticker and the request timeout.
        playerManager.destroy();
        stopProgressUpdate();
        cancelRequestTimeout();
    }

    @Override
    public boolean isPlaying() {
        return playerManager.isPlaying();
    }

    @Override
    public int getDuration() {
        return playerManager.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return playerManager.getCurrentPosition();
    }

    @Override
    public void vodSeek(int seekTo) {
        playerManager.seekTo(seekTo);
    }

    @Override
    public void liveSeek(int seekTime) {
        // A live seek takes the same path as a VOD seek.
        playerManager.seekTo(seekTime);
    }

    /**
     * Plays on from the current position at the new ft, through a new stream.
     */
    @Override
    public void changeFt(int ft, String viewFrom, int tokenId) {
        if (playInfo == null) {
            return;
        }
        // The old ft is kept as lastFt before it is overwritten.
        playInfo.setLastFt(playInfo.getFt());
        playInfo.setFt(ft);
        playInfo.setViewFrom(viewFrom);
        playInfo.setTokenId(tokenId);
        // Reuses openAndPrepare at the current position, so any pending reply is superseded. For
        // example, switching to ft 3 at 65000 ms starts the new stream at 65000 ms.
        openAndPrepare(playerManager.getCurrentPosition());
    }

    @Override
    public int getCurrentFt() {
        // Returns -1 before any play.
        return playInfo != null ? playInfo.getFt() : -1;
    }

    @Override
    public int getCurrentState() {
        // The last state relayed by the bridge's PlayerCallBackImpl, or IDLE when there is none.
        return param.getPlayerCallBack() != null ? param.getPlayerCallBack().getState() : Constant.PlayState.IDLE;
    }

    @Override
    public void changeFitType(int fitType, int locationZoom) {
        playerManager.setVideoScalingMode(fitType);
    }

    @Override
    public int getScaleMode() {
        // Once a player view exists, the manager's current fit type; before that, the default fit
        // type from PlayerConfig.
        return playerManager.getPlayerView() != null ? playerManager.getScreenFitType()
                : getPlayerConfig().getScreenFitType(getContext());
    }

    @Override
    public void setVolume(float volume) {
        playerManager.setVolume(volume);
    }

    @Override
    public void setVideoVolume(float volume) {
        playerManager.setVideoVolume(volume);
    }

    @Override
    public void setVideoMute(boolean mute) {
        playerManager.setMuted(mute);
    }

    @Override
    public void setLooping(boolean loop) {
        playerManager.setLooping(loop);
    }

    @Override
    public long getLiveCurrentPosition() {
        // Returns 0 for VOD and before any play.
        return isLive() ? playerManager.getCurrentPosition() : 0;
    }

    @Override
    public void setConcatClip(int currentClipEndPosition, int nextClipStartPosition) {
        playerManager.setConcatClip(currentClipEndPosition, nextClipStartPosition);
    }

    @Override
    public void setConcatClip(int currentClipEndPosition, int nextClipStartPosition, boolean isAccurate) {
        playerManager.setAccurateConcatClip(currentClipEndPosition, nextClipStartPosition, isAccurate);
    }

    @Override
    public void setDataCacheTimeMs(int ms) {
        playerManager.setDataCacheTimeMs(ms);
    }

    /**
     * Starts a prebuffered play.
     */
    @Override
    public void preLoadStart() {
        // Unlike resume, this calls PlayerManager.start directly, without checking or clearing any
        // FlowManage flag.
        playerManager.start();
    }

    @Override
    public long getBufferPercentage() {
        // Returns 0 before any play.
        return playInfo != null ? playInfo.getMainVideoBufferPercentage() : 0;
    }

    @Override
    public String getPlayerStr() {
        return playInfo != null ? playInfo.getPlayStr() : null;
    }

    @Override
    public void keepLastFrame(boolean keep) {
        if (playInfo != null) {
            // Stored only on the current PlayInfo, so the setting is lost when play() installs a
            // new one, and it is ignored before any play.
            playInfo.setKeepLastFrame(keep);
        }
    }

    @Override
    public void setPlayerViewVisibility(int visibility) {
        // Any value other than View.VISIBLE, including INVISIBLE and GONE, counts as hidden.
        ViewHelper.setViewVisible(visibility == View.VISIBLE, playerManager.getPlayerView(), this);
    }

    /**
     * Screen brightness 0..1 of the activity the player is in.
     */
    @Override
    public void setLight(float light) {
        // Only an Activity context has a window to change; with any other context nothing happens.
        if (getContext() instanceof Activity) {
            WindowManager.LayoutParams lp = ((Activity) getContext()).getWindow().getAttributes();
            // Android takes a negative screenBrightness to mean following the system brightness.
            lp.screenBrightness = light;
            ((Activity) getContext()).getWindow().setAttributes(lp);
        }
    }

    @Override
    public void setVideoScaleRate(float scaleRate) {
        playerManager.setVideoScaleRate(scaleRate);
    }

    @Override
    public void startRecord(String path) {
        playerManager.startAccurateRecord(path);
    }

    @Override
    public void startRecord(AccurateRecorderOptions options) {
        playerManager.startAccurateRecordWithOptions(options);
    }

    @Override
    public void stopRecord(boolean isCancel) {
        playerManager.stopAccurateRecord(isCancel);
    }

    @Override
    public void setPlayRate(float rate) {
        playerManager.setPlayRate(rate);
    }

    @Override
    public void screenShot(String path) {
        playerManager.grabDisplayShot(path);
    }

    @Override
    public String getVVID() {
        return playInfo != null ? playInfo.getVvid() : null;
    }

    /**
     * For live, how far the buffered data runs ahead of the position.
     */
    @Override
    public long getLiveDelay() {
        return isLive() ? PlayerBufferingUtils.getBufferDuration() : 0;
    }

    /**
     * The kernel reports no download speed.
     */
    @Override
    public float getDownLoadSpeed() {
        return 0;
    }

    // Box play (to a TV box) needs box-play info, which the stream SDK doesn't send.
    @Override
    public void requestBoxplay(PlayInfo playInfo) {
    }

    // No ads and no statistics in this control.
    @Override
    public boolean isAdPlaying(int adType) {
        return false;
    }

    @Override
    public void setAdVolume(float volume) {
    }

    @Override
    public void requestEndAd() {
    }

    @Override
    public void startEndAd() {
    }

    @Override
    public void onClickAdResult(boolean result, int adType) {
    }

    @Override
    public void stopAd(int adType, int code) {
    }

    @Override
    public void destroyAd(int adType, int code) {
    }

    @Override
    public void performClickAd(int adType) {
    }

    @Override
    public void seekAd(int position) {
    }

    @Override
    public SNStatsStartPlayParams getStartPlayStats() {
        return null;
    }

    @Override
    public SNStatsPlayParams getPlayStats() {
        return null;
    }

    @Override
    public SNStatsPlayParams getHeartBeatParams() {
        return null;
    }

    @Override
    public void setSsaBeanInfo(SNStatsInfoBean ssaBeanInfo) {
    }

    @Override
    public void setStaticInfo(Map<String, String> map) {
    }

    // What PlayerManager asks of its hub.

    public PlayInfo getPlayInfo() {
        return playInfo;
    }

    public Context getContext() {
        // Prefers the configured context; without one it uses the parent view's context, which
        // requires a parent view.
        return param.getContext() != null ? param.getContext() : param.getParentView().getContext();
    }

    public FlowManage getFlowManage() {
        return flowManage;
    }

    public IAppInfoProvider getAppInfoProvider() {
        return param.getAppInfoProvider();
    }

    public PlayerConfig getPlayerConfig() {
        return param.getPlayerConfig();
    }

    public List<IPlayerCallBack> getPlayerCallBacks() {
        return playerCallBacks;
    }

    public ViewGroup getPlayerContainer() {
        return param.getParentView();
    }

    public View getPlayerView() {
        return playerManager.getPlayerView();
    }

    public BoxPlayInfo getBoxPlayInfo() {
        return StreamSdkManager.getInstance().getBoxPlayInfo();
    }

    /**
     * Returns false before any play.
     */
    public boolean isLive() {
        return playInfo != null && playInfo.isLive();
    }

    public boolean isContinuousPlay() {
        return false;
    }

    public VolumeView getVolumeView() {
        return volumeView;
    }

    public Controller getController() {
        // Always null here, as are the ad and stats getters below, so PlayerManager has to handle
        // null from each of them.
        return null;
    }

    public AdHelper getAdHelper() {
        return null;
    }

    public Object getEndAdControl() {
        return null;
    }

    public Object getLiveAdControl() {
        return null;
    }

    public StatsHelper getStatsHelper() {
        return null;
    }

    public void runOnUiThread(Runnable runnable) {
        // Runs inline when already on the main looper, keeping order with the caller; otherwise it
        // is queued behind the handler's pending work.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    public void onPrepareStarted() {
    }

    /**
     * A reset stops the progress ticker; startProgressUpdate starts it again.
     */
    public void onPlayReset() {
        stopProgressUpdate();
    }

    public void startRequestTimeout() {
        PlayerConfig config = getPlayerConfig();
        // Removing first means a restart replaces a pending timeout instead of adding a second
        // one.
        handler.removeCallbacks(requestTimeout);
        // For example, a prepare timeout of 0 in the config gives 30000 ms.
        handler.postDelayed(requestTimeout, config != null && config.getPlayerPrepareTimeout() > 0
                ? config.getPlayerPrepareTimeout() : DEFAULT_TIMEOUT_MS);
    }

    public void cancelRequestTimeout() {
        handler.removeCallbacks(requestTimeout);
    }

    public void startBufferTimeout(long ms) {
        // Same replace-not-stack pattern as the request timeout, with the delay given by the
        // caller.
        handler.removeCallbacks(bufferTimeout);
        handler.postDelayed(bufferTimeout, ms);
    }

    public void cancelBufferTimeout() {
        handler.removeCallbacks(bufferTimeout);
    }

    public void startKeyFrameTimeout(long ms) {
        handler.removeCallbacks(keyFrameTimeout);
        handler.postDelayed(keyFrameTimeout, ms);
    }

    public void cancelKeyFrameTimeout() {
        handler.removeCallbacks(keyFrameTimeout);
    }

    public void startProgressUpdate() {
        handler.removeCallbacks(progressUpdate);
        // The first tick comes one second after the start, and the runnable then reposts itself
        // every second.
        handler.postDelayed(progressUpdate, 1000);
    }

    public void stopProgressUpdate() {
        handler.removeCallbacks(progressUpdate);
    }
}
