/*
 * Manages the decoder for the main video. Each prepare releases the previous decoder, creates a
 * new PlayerControl with this object as its listener, chooses a stream mode and starts loading.
 * start either plays at once or records the request so that onPrepared plays later. Decoder events
 * become state codes, timeouts, ControlCore and FlowManage updates, and fan-out to ControlCore's
 * callback list, mostly posted to the UI thread. Error, completion, stop and destroy all go
 * through resetPlayback, which clears the per-playback flags, timers and ad state.
 */
package com.mivaro.oneplayer.control.control.own.player;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.oneplayer.ad.preload.AdPreloadManager;
import com.mivaro.oneplayer.commonutils.Constant;
import com.mivaro.oneplayer.commonutils.control.callback.IPlayerCallBack;
import com.mivaro.oneplayer.commonutils.control.model.BoxPlayInfo;
import com.mivaro.oneplayer.commonutils.control.model.ErrMsg;
import com.mivaro.oneplayer.commonutils.control.model.PlayInfo;
import com.mivaro.oneplayer.commonutils.control.model.PlaySource;
import com.mivaro.oneplayer.commonutils.playerapi.AbsBasePlayerController;
import com.mivaro.oneplayer.commonutils.playerapi.PlayerListener;
import com.mivaro.oneplayer.commonutils.playerapi.data.AccurateRecorderOptions;
import com.mivaro.oneplayer.commonutils.setting.SettingConfig;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsStartPlayParams;
import com.mivaro.oneplayer.control.bridge.AbsAppInfoProvider;
import com.mivaro.oneplayer.control.bridge.IAppInfoProvider;
import com.mivaro.oneplayer.control.control.own.ControlCore;
import com.mivaro.oneplayer.control.control.own.ad.EndAdControlImpl;
import com.mivaro.oneplayer.control.control.own.flow.FlowManage;
import com.mivaro.oneplayer.control.control.own.utils.PlayHelper;
import com.mivaro.oneplayer.control.control.own.utils.PlayerBufferingUtils;
import com.mivaro.oneplayer.control.control.own.utils.ViewHelper;
import com.mivaro.oneplayer.player.PlayerControl;
import com.mivaro.oneplayer.ppstreaming.StreamSdkManager;
import com.mivaro.oneplayer.utils.log.LogUtils;
import com.mivaro.oneplayer.utils.unionsdk.sdk.PpboxPlayStatus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 类说明：正片视频管理类　<br>
 */
public class PlayerManager implements PlayerListener {
    /**
     * Replaced on each prepare after the old instance is released, and set to null only by
     * destroy. Most public methods check it for null so they do nothing before the first prepare
     * or after destroy.
     */
    private AbsBasePlayerController player;//播放解码器
    private final ControlCore controlCore;
    /**
     * Zero means no seek is pending. seekTo stores a value here while not prepared,
     * resolveStartPosition uses it on the next prepare call, and resetState clears it.
     */
    private long pendingSeekMs;// 保存seek的状态，准备好后进行seek
    /**
     * Set by startPlayback. onPrepared reads it to start playback on its own once loading
     * finishes, so start may be called before or after preparation.
     */
    private boolean startRequested;//是否调用了播放器的start//保存start方法请求，准备ok之后自动播放
    private boolean prepared;//是否准备完成
    /**
     * Set when info code 403 arrives and cleared by resetState. It is exposed through
     * isStartIndeed.
     */
    private boolean startIndeed;//是否真正播放了
    /**
     * When true for a live stream, playMainVideo starts the decoder without showing its view. That
     * view is shown later through notifyStartAndShowIndeed.
     */
    private boolean keepViewOnStart;//是否藏播放器
    /**
     * This flag and the next one are cleared by resetState on each prepare, so each buffer report
     * fires at most once per preparation.
     */
    private boolean maxBufferReported;//记录是否已经上报过Max Buffer Complete
    private boolean fullBufferReported;//记录是否已经上报过Full Buffer Complete
    /**
     * Held weakly. When the referent is gone, createPlayerControl returns without building a
     * decoder and destroy skips removing the view.
     */
    private WeakReference<ViewGroup> containerRef;
    /**
     * Overwritten on every prepareWithCallback. Calls through prepare store null here.
     */
    private PreparedCallback preparedCallback;

    /**
     * Stays -1 until applyPlayAction first reads the buffer timeout setting. resetState does not
     * touch it, so the value is cached for the life of this manager.
     */
    private long bufferDurationMs = -1; //缓冲超时时间
    /**
     * -1 means no fit mode is known. createPlayerControl fills it from the player config, and
     * setVideoScalingMode overwrites it.
     */
    private int scalingMode = -1;
    /**
     * Recorded after each prepare and set to an empty string by resetPlayback. isDownloadPlaying
     * compares it against the download path.
     */
    private String currentPlayStr;

    /**
     * No decoder is built here. The first prepare call creates it, so player stays null until
     * then.
     */
    public PlayerManager(WeakReference<ViewGroup> containerRef, ControlCore controlCore) {
        this.containerRef = containerRef;
        this.controlCore = controlCore;
    }

    /**
     * One-shot hook supplied to prepareWithCallback. onPrepared invokes it before any of its own
     * handling, even when controlCore is null.
     */
    public interface PreparedCallback {
        void onPrepared();
    }

    /**
     * Reports false when no decoder exists yet or it has been destroyed.
     */
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * 播放
     *
     * @param playStr 播放地址
     */
    public synchronized void prepare(String playStr, long startPosition) {
        // The start position must be resolved before prepareWithCallback runs, because its
        // resetState zeroes pendingSeekMs. For example, seekTo(5000) while unprepared followed by
        // prepare(url, 0) starts at 5000.
        prepareWithCallback(playStr, resolveStartPosition(startPosition), null);
    }

    /**
     * Runs a fixed order: reset flags, release the old decoder, create a new one, choose a stream
     * mode, call prepare or prepareAt, then reapply the fit type. It then marks FlowManage as
     * preparing and arms the request timeout, which onPrepared cancels.
     */
    public synchronized void prepareWithCallback(String playStr, long startPosition, PreparedCallback callback) {
        LogUtils.error("control 正片prepare()，playerStr：" + playStr + "   ,startPosMs:" + startPosition);
        preparedCallback = callback;
        //每次播放前的初始化
        resetState();
        //重置播放器
        if (player != null) {
            // The previous decoder is released before a new one replaces the field. Without this,
            // each new prepare would leave the old instance holding its resources.
            player.release();
        }
        // When the container reference is empty, this leaves the field unchanged. In that case the
        // calls below act on whatever instance was already there.
        createPlayerControl();
        // Starts at 0, then takes the PlayInfo mode. API mode, value 10, is chosen only when the
        // PlayInfo mode is 0, the stream SDK supports the URL and the setting is on. For example,
        // mode 0 with the setting off stays 0 and becomes 3 below, while a PlayInfo mode of 5 is
        // kept as 5.
        int streamMode = 0;
        PlayInfo playInfo = controlCore.getPlayInfo();
        if (playInfo != null) {
            streamMode = playInfo.getStreamMode();
            if (StreamSdkManager.getInstance().isApiModeSupported(playStr)){
                Context context = controlCore.getContext();
                if (context != null && streamMode == 0) {
                    if (SettingConfig.PlayerInfo.isApiModeEnabled(context)) {
                        // Flags the PlayInfo so other code can see that API mode was chosen for
                        // this playback.
                        playInfo.setApiModEnable(true);
                        streamMode = 10;
                    }
                }
            }
        }
        // Covers both a missing PlayInfo and a zero mode that did not qualify for API mode.
        if (streamMode == 0) {
            streamMode = 3;
        }
        LogUtils.error("streamMode = " + streamMode);
        // A zero position uses the plain prepare call. Any other position is cast to int
        // milliseconds and passed to prepareAt.
        if (0 == startPosition) {
            player.prepare(playStr, streamMode, controlCore.isLive());
        } else {
            player.prepareAt(playStr, (int) startPosition, streamMode, controlCore.isLive());
        }
        // Stored only after the decoder call, then the fit type from getScreenFitType is reapplied
        // to the new decoder. For a new decoder that is the config value read in
        // createPlayerControl.
        currentPlayStr = playStr;
        // 恢复画面比例
        setVideoScalingMode(getScreenFitType());
        // onPrepared turns this preparing flag off again.
        controlCore.getFlowManage().setPreparing(true);
        controlCore.onPrepareStarted();
        // The request timeout is cancelled by onPrepared or by resetPlayback, so a source that
        // never prepares leaves it running.
        controlCore.startRequestTimeout();
    }

    // 优先使用准备前记录的seek位置，其次使用外部提供的起播位置
    private long resolveStartPosition(long startPosition) {
        // Priority order is pending seek, then the app provider's start position, then the
        // caller's value. For example, pending 0 with the provider returning 12000 gives 12000,
        // and if both are 0 the caller's value is returned unchanged.
        if (pendingSeekMs != 0) {
            startPosition = pendingSeekMs;
        } else if (controlCore.getAppInfoProvider() instanceof AbsAppInfoProvider) {
            long startPlayPosition = ((AbsAppInfoProvider) controlCore.getAppInfoProvider()).getStartPlayPosition();
            if (startPlayPosition != 0) {
                startPosition = startPlayPosition;
            }
        }
        return startPosition;
    }

    //创建PlayerControl
    private void createPlayerControl() {
        // Both the reference and its referent must exist, because the container's Context is
        // needed to build the decoder.
        if (containerRef == null || containerRef.get() == null) {
            return;
        }
        // The new decoder is registered with this object as its listener, so every onInfo,
        // onError, onPrepared and other callback below comes from the instance built here.
        player = new PlayerControl(containerRef.get().getContext(), "正片", controlCore.getPlayerConfig());
        // 注册播放器内部各种事件的监听
        player.setPlayerListener(this);
        // Seeds scalingMode from config, so the following setVideoScalingMode(getScreenFitType())
        // in prepare restores the configured fit.
        if (controlCore != null && controlCore.getPlayerConfig() != null) {
            scalingMode = controlCore.getPlayerConfig().getScreenFitType(containerRef.get().getContext());
        }
    }

    public void setMuted(boolean muted) {
        // The decoder is muted directly only once prepared. FlowManage records the mute in every
        // case, and onPrepared later applies FlowManage's mute state to the decoder, so a mute set
        // before preparation still takes effect.
        if (prepared && player != null) {
            player.setMute(muted);
        }
        FlowManage flowManagement = controlCore.getFlowManage();
        if (flowManagement != null) {
            flowManagement.setMute(muted);
        }
    }

    /**
     * 获取数据缓存时长
     */
    public int getDataCacheTimeMs() {
        // Returns 0 when no decoder exists.
        return player != null ? player.getDataCacheTimeMs() : 0;
    }

    //做缓冲
    public void setDataCacheTimeMs(int ms) {
        LogUtils.error("control setDataCacheTimeMs() " + ms);
        if (player != null) {
            player.setDataCacheTimeMs(ms);
        }
    }

    /**
     * 准备完成
     */
    public boolean isPrepared() {
        return prepared;
    }

    /**
     * 是否已真正开始播放
     */
    public boolean isStartIndeed() {
        return startIndeed;
    }

    public String getCurrentPlayStr() {
        return currentPlayStr;
    }

    /**
     * 拼接播放两段视频
     */
    public void setConcatClip(int prePlayPos, int nextPlayPos) {
        LogUtils.error("control setConcatClip: currentClipEndPosition: " + prePlayPos + " nextClipStartPosition: " + nextPlayPos);
        if (player != null) {
            // Forwarded only when a decoder exists. The positions are passed through unchanged.
            player.setConcatClip(prePlayPos, nextPlayPos);
        }
    }

    public void setAccurateConcatClip(int preEndPos, int nextStartPos, boolean isAccurate) {
        LogUtils.error("control setConcatClip: currentClipEndPosition: " + preEndPos + " nextClipStartPosition: " + nextStartPos + " isAccurate: " + isAccurate);
        if (player == null) return;
        player.setAccurateConcatClip(preEndPos, nextStartPos, isAccurate);
    }

    /**
     * Same as startPlayback(false), so the player view is shown when playback starts.
     */
    public synchronized void start() {
        startPlayback(false);
    }

    //Player start 方法
    public synchronized void startPlayback(boolean keepViewVisible) {
        LogUtils.error("control 正片start() ");
        // The request is recorded even when not prepared. onPrepared checks startRequested and
        // calls playMainVideo then, so this call never starts the decoder twice for one
        // preparation.
        startRequested = true;
        keepViewOnStart = keepViewVisible;
        if (prepared) {
            playMainVideo();
        } else {
            LogUtils.error("control 正片start()， 调用start方法，但是onPrepare未回调，播放器start不触发");
        }
    }

    //播放器回调 监听
    @Override
    public boolean onInfo(int what, int extra) {
        // The raw code is passed to listeners first and synchronously on the calling thread,
        // unlike most notifications here, which are posted to the UI thread.
        LogUtils.info("control 正片onInfo()，justlook what：" + what + ",extra:" + extra);

        //播放器消息回调出去
        this.notifyInfo(what, extra);
        // With no callback list, none of the handling below runs, including timeout arming and
        // buffer reporting.
        if (controlCore.getPlayerCallBacks() == null) {
            return false;
        }
        // 播放器消息转为状态回调
        if (what == 20000) {
            // These four codes only become state changes, which onStateChange forwards. They
            // trigger no timers here.
            onStateChange(12);
        } else if (what == 20003) {
            onStateChange(13);
        } else if (what == 20001) {
            onStateChange(10);
        } else if (what == 20002) {
            onStateChange(11);
        } else if (what == 401) {
            // Code 401 becomes state 8, whose onStateChange branch updates the stream SDK status,
            // and it arms the buffer timeout through applyPlayAction.
            onStateChange(8);
            applyPlayAction(8);
        } else if (what == 402) {
            // Code 402 becomes state 9, cancels the buffer timeout and lets FlowManage end its
            // buffering phase.
            onStateChange(9);
            applyPlayAction(9);
            controlCore.getFlowManage().onBufferingEnd();
        }

        // 收到第一个关键帧
        if (what == 603) {
            LogUtils.error("control onInfo() 获取到第一个关键帧");
            // Code 603 arms the key-frame timeout before listeners hear of the first key frame.
            applyPlayAction(603);
            notifyFirstKeyFrame();
        } else if (what == 403) {
            // Code 403 marks real playback. The show-indeed notification, which also shows the
            // view, goes out only while FlowManage reports that main video or an ad is playing.
            startIndeed = true;
            notifyStartIndeed();

            FlowManage flowManage = controlCore.getFlowManage();
            if (flowManage.isPlayingMain() || flowManage.isPlayingAd()) {
                notifyStartAndShowIndeed();
            }
        } else if (what == 9000) {
            notifyVideoLoop();
        }
        // 缓冲时长，extra 为缓冲时间
        if (what == 503) {
            // For code 503, extra is the buffered time. It feeds the buffering utility and is
            // reported along with the configured speed and max buffer time.
            PlayerBufferingUtils.updateBufferDuration(controlCore, extra);
            int maxBuffer = SettingConfig.PlayerInfo.getMaxBufferTime(controlCore.getContext());
            notifyRealBufferDuration(extra, SettingConfig.PlayerInfo.getBufferSpeed(controlCore.getContext()), maxBuffer);

            // Fires once when the buffered time reaches the configured maximum. For example, a
            // maximum of 30000 and an extra of 30000 trigger it, and later reports are skipped
            // until the next prepare.
            if (!maxBufferReported && extra >= maxBuffer) {
                notifyMaxBufferComplete(maxBuffer);
                maxBufferReported = true;
            }

            // 当前位置加缓冲时间超过总时长时，回调FullBufferComplete
            if (!fullBufferReported && getDuration() > 0 && getCurrentPosition() + extra > getDuration()) {
                // Example: duration 600000, position 590000 and extra 15000 give 605000 > 600000,
                // so this fires once. A duration of 0, or no decoder, never triggers it.
                notifyFullBufferComplete();
                fullBufferReported = true;
            }
        }

        // 缓冲百分比
        if (what == 504) {
            // Code 504 carries a percentage that is stored on the PlayInfo rather than sent to
            // listeners.
            if (controlCore.getPlayInfo() != null) {
                controlCore.getPlayInfo().setMainVideoBufferPercentage(extra);
            }
        }
        //抓图
        if (what == 6000) {
            // Screenshot and record results are posted to the UI thread through the helpers below.
            // For 5003, extra is passed on as the failure code.
            notifyGrabShot(true);
        } else if (what == 6001) {
            notifyGrabShot(false);
        }
        //录制
        if (what == 5005) {
            notifyRecordSuccess();
        } else if (what == 5003) {
            notifyRecordFail(extra);
        }

        // Every path returns false, including the early exit above.
        return false;
    }

    /**
     * This and the next three notifiers run synchronously on the caller's thread and skip null
     * entries in the callback list.
     */
    private void notifyRealBufferDuration(int time, int speed, int maxBuffer) {
        if (controlCore.getPlayerCallBacks() != null) {
            for (IPlayerCallBack listener : controlCore.getPlayerCallBacks()) {
                if (listener != null) {
                    listener.onRealBufferDuration(time, speed, maxBuffer);
                }
            }
        }
    }

    private void notifyFullBufferComplete() {
        if (controlCore.getPlayerCallBacks() != null) {
            for (IPlayerCallBack listener : controlCore.getPlayerCallBacks()) {
                if (listener != null) {
                    listener.onFullBufferComplete();
                }
            }
        }
    }

    private void notifyMaxBufferComplete(int maxBuffer) {
        if (controlCore.getPlayerCallBacks() != null) {
            for (IPlayerCallBack listener : controlCore.getPlayerCallBacks()) {
                if (listener != null) {
                    listener.onMaxBufferComplete(maxBuffer);
                }
            }
        }
    }

    private void notifyVideoLoop() {
        if (controlCore.getPlayerCallBacks() != null) {
            for (IPlayerCallBack listener : controlCore.getPlayerCallBacks()) {
                if (listener != null) {
                    listener.onVideoLoop();
                }
            }
        }
    }

    @Override
    public boolean onError(final ErrMsg errMsg) {
        // Handles decoder errors. Except for what -38, it resets state, stops the decoder, clears
        // the settings cache and sends listeners the error list on the UI thread. It always
        // returns false.
        LogUtils.error("control 正片onError():" + errMsg.getWhat() + ",extra:" + errMsg.getExtra());
        // Code -38 is dropped without resetting, stopping or notifying anyone.
        if (errMsg.getWhat() == -38) {
            return false;
        }

        // false keeps the player view attached while timers, flags and ad state are cleared.
        resetPlayback(false); //触发错误重置状态

        // 释放播放器View
        if (player != null) {
            // stop(true) matches stop(), where the argument is !keepPlayerView, so the view is not
            // kept after an error.
            player.stop(true);
        }
        // 清除相关配置缓存
        SettingConfig.clearCache(controlCore.getContext());
        // 切到UI线程
        controlCore.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (controlCore != null && controlCore.getPlayerCallBacks() != null) {
                    for (IPlayerCallBack listener : controlCore.getPlayerCallBacks()) {
                        // A fresh list is built per listener. The decoder error comes first, and
                        // the stream SDK's last error is added second when there is one.
                        ArrayList<ErrMsg> errs = new ArrayList<>();
                        errs.add(errMsg);
                        //Source
                        ErrMsg sourceErr = StreamSdkManager.getInstance().getLastErrMsg();
                        if (sourceErr != null) {
                            errs.add(sourceErr);
                        }
                        listener.onError(errs);
                    }
                }
            }
        });
        return false;
    }

    /**
     * This and the next two helpers skip all work when controlCore is null, then read the callback
     * list only when the posted task runs.
     */
    private void notifyRecordSuccess() {
        if (controlCore == null) {
            return;
        }
        controlCore.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (controlCore.getPlayerCallBacks() != null) {
                    for (IPlayerCallBack listener : controlCore.getPlayerCallBacks()) {
                        listener.onRecordSuccess();
                    }
                }
            }
        });
    }

    private void notifyRecordFail(final int code) {
        if (controlCore == null) {
            return;
        }
        controlCore.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (controlCore.getPlayerCallBacks() != null) {
                    for (IPlayerCallBack listener : controlCore.getPlayerCallBacks()) {
                        listener.onRecordFail(code);
                    }
                }
            }
        });
    }

    private void notifyGrabShot(final boolean isSuccess) {
        if (controlCore == null) {
            return;
        }
        controlCore.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (controlCore.getPlayerCallBacks() != null) {
                    for (IPlayerCallBack listener : controlCore.getPlayerCallBacks()) {
                        listener.onGrabDisPlayShot(isSuccess);
                    }
                }
            }
        });
    }

    /**
     * Shared teardown for error, completion, stop and destroy. releaseView is passed through to
     * PlayHelper.releasePlay. With no controlCore, only the play string is cleared.
     */
    private void resetPlayback(boolean releaseView) {
        currentPlayStr = "";
        if (controlCore == null) {
            return;
        }
        // 清除以前的定时器
        controlCore.cancelRequestTimeout();
        controlCore.cancelBufferTimeout();
        controlCore.cancelKeyFrameTimeout();
        resetState();
        PlayHelper.releasePlay(controlCore, releaseView);
        if (controlCore.getAdHelper() != null) {
            controlCore.getAdHelper().reset();
        }
        if (controlCore.getEndAdControl() instanceof EndAdControlImpl) {
            ((EndAdControlImpl) controlCore.getEndAdControl()).reset();
        }
        controlCore.onPlayReset();

        // Tells the ad preloader that main video is no longer playing. playMainVideo sets this
        // back to true.
        AdPreloadManager.getInstance(controlCore.getContext()).setMainPlaying(false);
    }

    @Override
    public void onVideoSizeChanged(final int width, final int height) {
        LogUtils.error("control 正片onVideoSizeChanged() ");
        controlCore.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (controlCore.getPlayerCallBacks() != null) {
                    for (IPlayerCallBack listener : controlCore.getPlayerCallBacks()) {
                        listener.onVideoSizeChanged(width, height);
                    }
                }
            }
        });
    }

    @Override
    public void onSeekComplete() {
        LogUtils.error("control 正片onSeekComplete() ");
        controlCore.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (controlCore.getPlayerCallBacks() != null) {
                    for (IPlayerCallBack listener : controlCore.getPlayerCallBacks()) {
                        listener.onSeekComplete();
                    }
                }
            }
        });
    }

    @Override
    public void onBufferingUpdate(final int percent) {
        LogUtils.error("control 正片onBufferingUpdate(), bufferingUpdate=" + percent);
        controlCore.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (controlCore.getPlayerCallBacks() != null) {
                    for (IPlayerCallBack listener : controlCore.getPlayerCallBacks()) {
                        listener.onBufferingUpdate(percent);
                    }
                }
            }
        });
    }

    @Override
    public void onStateChange(final int status) {
        LogUtils.error("control 正片onStateChange(),status=" + status);
        if (controlCore == null || controlCore.getPlayerCallBacks() == null) {
            return;
        }
        controlCore.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (IPlayerCallBack listener : controlCore.getPlayerCallBacks()) {
                    listener.onStateChange(status);
                }
            }
        });
        // States 6, 4 and 5 report a stream SDK status for the current play string and cancel both
        // timeouts. 6 and 5 stop progress updates, and 4 starts them.
        if (status == 6) { // 结束
            if (controlCore.getPlayInfo() != null) {
                StreamSdkManager.getInstance().updatePlayStatus(controlCore.getPlayInfo().getPlayStr(), new PpboxPlayStatus(PpboxPlayStatus.PPBOX_CLOSED));
            }
            controlCore.stopProgressUpdate();
            controlCore.cancelBufferTimeout();
            controlCore.cancelKeyFrameTimeout();
        } else if (status == 4) { // 播放中
            if (controlCore.getPlayInfo() != null) {
                StreamSdkManager.getInstance().updatePlayStatus(controlCore.getPlayInfo().getPlayStr(), new PpboxPlayStatus(PpboxPlayStatus.PPBOX_PLAYING));
            }
            controlCore.startProgressUpdate(); //开始播放更新状态
            controlCore.cancelBufferTimeout();
            controlCore.cancelKeyFrameTimeout();
        } else if (status == 8) { // 缓冲中
            if (controlCore.getPlayInfo() != null) {
                StreamSdkManager.getInstance().updatePlayStatus(controlCore.getPlayInfo().getPlayStr(), new PpboxPlayStatus(PpboxPlayStatus.PPBOX_BUFFERING));
            }
        } else if (status == 9) {
            controlCore.cancelBufferTimeout();
        } else if (status == 5) { // 暂停
            if (controlCore.getPlayInfo() != null) {
                StreamSdkManager.getInstance().updatePlayStatus(controlCore.getPlayInfo().getPlayStr(), new PpboxPlayStatus(PpboxPlayStatus.PPBOX_PAUSED));
            }
            controlCore.stopProgressUpdate();  //暂停定时器回调
            controlCore.cancelBufferTimeout();
            controlCore.cancelKeyFrameTimeout();
        }
    }

    @Override
    public void onCompletion() {
        // Resets state, then either plays a pending end ad and returns, or posts completion to
        // listeners and tells FlowManage that main video has finished.
        LogUtils.error("control 正片onCompletion() ");
        resetPlayback(false); //末尾调用重置状态
        // Built after the reset from PlayInfo and ControlCore values, and captured so the posted
        // task sends the same object to every listener.
        final PlaySource ps = buildPlaySource(); // 拿到播放的source
        if (player != null) {
            // With continuous play on, the argument is false, the same value stop() passes when
            // the view is kept.
            player.stop(!controlCore.isContinuousPlay());
        }

        if (controlCore == null) {
            return;
        }

        // The end ad plays only if it has not played yet and the provider enables it. Returning
        // here skips the completion callbacks and onMainCompletion.
        if (controlCore.getEndAdControl() instanceof EndAdControlImpl
                && !((EndAdControlImpl) controlCore.getEndAdControl()).isPlayed()
                && controlCore.getAppInfoProvider() != null
                && controlCore.getAppInfoProvider() instanceof AbsAppInfoProvider
                && ((AbsAppInfoProvider) controlCore.getAppInfoProvider()).endAdEnable()) {
            ((EndAdControlImpl) controlCore.getEndAdControl()).play();
            return;
        }

        controlCore.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (controlCore.getPlayerCallBacks() != null) {
                    for (IPlayerCallBack listener : controlCore.getPlayerCallBacks()) {
                        listener.onCompletion(ps);
                    }
                }
                // Without continuous play, the control bar and player view are hidden after the
                // listeners have been told.
                if (!controlCore.isContinuousPlay()) {
                    hideViewsAfterCompletion();
                }
            }
        });
        controlCore.getFlowManage().onMainCompletion();
    }

    /**
     * Hides the controller's root view and the decoder view when each exists.
     */
    private void hideViewsAfterCompletion() {
        if (controlCore != null && controlCore.getController() != null) {
            ViewHelper.setViewVisible(false, controlCore.getController().rootView, controlCore); //隐藏控制栏
        }
        // 播放结束播放器View隐藏
        if (player != null)
            ViewHelper.setViewVisible(false, player.getView(), controlCore);
    }

    // 构建PlaySource
    private PlaySource buildPlaySource() {
        // When there is no controlCore or PlayInfo, a PlaySource with default fields is returned
        // rather than null.
        PlaySource ps = new PlaySource();
        if (controlCore != null && controlCore.getPlayInfo() != null) {
            ps.setCid(resolveCid(controlCore.getPlayInfo()));
            ps.setLive(controlCore.isLive());
            ps.setUrl(controlCore.getPlayInfo().getPlayStr());
            ps.setDecodeType(controlCore.getPlayerConfig().getDecodeType(null));
            ps.setPlayerType(controlCore.getPlayerConfig().getPlayerType(null));
            ps.setCurrentPosition(controlCore.getCurrentPosition());
            ps.setDuration(controlCore.getDuration());
        }
        return ps;
    }

    //播放器消息回调出去
    private void notifyInfo(final int what, final int extra) {
        // Called at the top of onInfo, so listeners see every raw code, including ones that have
        // no mapping below.
        if (controlCore == null || controlCore.getPlayerCallBacks() == null) {
            return;
        }
        for (IPlayerCallBack listener : controlCore.getPlayerCallBacks()) {
            listener.onInfo(what, extra);
        }
    }

    @Override
    public void onPrepared() {
        // Order matters: cancel the request timeout, mark prepared, set the volume view, start if
        // requested, notify listeners, clear FlowManage's preparing flag, then apply mute and
        // volume to the decoder.
        LogUtils.error("control 正片onPrepared() ");
        if (preparedCallback != null) {
            preparedCallback.onPrepared();
        }
        if (controlCore == null) {
            return;
        }
//       关闭请求超时定时器
        controlCore.cancelRequestTimeout();
        // Must be set before playMainVideo, and before seekTo and setMuted act on the decoder,
        // because those check it.
        prepared = true;
        // While a live ad is playing, the volume view shows zero. Otherwise it shows FlowManage's
        // display volume.
        if (controlCore.isLive() && controlCore.getFlowManage() != null && controlCore.getFlowManage().isLiveAdEnabled() && controlCore.getLiveAdControl() != null && controlCore.getFlowManage().isLiveAdPlaying()) {
            controlCore.getVolumeView().setVolume(0.0F);
        } else {
            controlCore.getVolumeView().setVolume(controlCore.getFlowManage().getDisplayVolume());
        }

        // Only a start made before preparation reaches this branch. A start made afterwards has
        // already called playMainVideo itself.
        if (startRequested) {
            playMainVideo();
        }
        if (controlCore.getPlayerCallBacks() != null) {
            for (IPlayerCallBack listener : controlCore.getPlayerCallBacks()) {
                listener.onPrepared();
            }
        }
        controlCore.getFlowManage().setPreparing(false);

        //设置静音
        player.setMute(controlCore.getFlowManage().isMute());
        //音量
        float volume = controlCore.getFlowManage().getPlayerVolume();
        // Only volumes in (0, 1] are applied. For example, 0.5 is set, but 0 or 1.2 leave the
        // decoder volume as it is.
        if (volume > 0 && volume <= 1) {
            player.setVolume(volume);
        }
    }

    /**
     * Starts the decoder unless this preparation was a prebuffer or FlowManage is paused or
     * stopped. It then shows the view, notifies listeners, updates FlowManage and posts
     * verification and play reporting to the UI thread.
     */
    private void playMainVideo() {
        if (controlCore == null) {
            return;
        }
        FlowManage flowManager = controlCore.getFlowManage();
        if (flowManager == null) {
            return;
        }
        // The prebuffer flag is consumed here. The first start after a prebuffer only clears it,
        // and a later start call actually plays.
        if (controlCore.getPlayInfo() != null && controlCore.getPlayInfo().isPrebuffering()) {
            LogUtils.error("control play() 预加载，不播放");
            controlCore.getPlayInfo().setPrebuffering(false);
            return;
        }
        // A paused or stopped flow is reported back to FlowManage as a rejected play, and nothing
        // is started.
        if (flowManager.isPaused() || flowManager.isStopped()) {
            LogUtils.error("control play() 当前状态不能播放,");
            flowManager.onPlayRejected();
            return;
        }
        LogUtils.error("control 正片主视频播放");
        // The buffer size is set just before start, so it matches whether the content is live.
        applyBufferConfig(); // 设置缓冲区
        if (player != null) {
            player.start();
            // The view is hidden only for a live stream started with keepViewVisible true. For
            // example, a VOD stream with keepViewVisible true is still shown.
            if (!keepViewOnStart || !controlCore.isLive()) {
                ViewHelper.showPlayerView(controlCore.getPlayerContainer(), player.getView(), controlCore, false);
            }
            notifyStarted();
            notifyFtFinalPlay();
        }
        // FlowManage is told that main video started even when no decoder exists. The main-shown
        // step follows only while an ad is playing.
        controlCore.getFlowManage().onMainVideoStarted();

        if (controlCore.getFlowManage().isPlayingAd()) {
            controlCore.getFlowManage().onMainVideoShown();
        }
        //视频开始播放
        controlCore.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BoxPlayInfo boxPlayInfo = controlCore.getBoxPlayInfo();
                PlayHelper.verifyVideo(boxPlayInfo, controlCore);//视频验证（鉴权）
                PlayHelper.reportOnlinePlay(boxPlayInfo, controlCore);//在线播放埋点
                PlayHelper.reportLocalPlay(boxPlayInfo, controlCore);//本地播放埋点
            }
        });
        // Paired with the false set in resetPlayback.
        AdPreloadManager.getInstance(controlCore.getContext()).setMainPlaying(true);
    }

    /**
     * Live streams use the live buffer time setting, and other streams use the max buffer time.
     * Nothing happens without a decoder.
     */
    public void applyBufferConfig() {
        if (player != null) {
            if (controlCore.isLive()) {
                player.setDataCacheTimeMs(SettingConfig.PlayerInfo.getLiveBufferTime(controlCore.getContext()));
            } else {
                player.setDataCacheTimeMs(SettingConfig.PlayerInfo.getMaxBufferTime(controlCore.getContext()));
            }
        }
    }

    /**
     * Runs at the start of each prepare and inside resetPlayback. It clears the per-playback
     * flags, the pending seek and the buffering utility, but not bufferDurationMs or scalingMode.
     */
    private void resetState() {
        maxBufferReported = false;
        fullBufferReported = false;
        prepared = startRequested = startIndeed = false;
        pendingSeekMs = 0;
        PlayerBufferingUtils.reset();
    }

    /**
     * The buffering utility is reset and ad preloading is paused even when no decoder exists.
     */
    public void pause() {
        LogUtils.error("control 正片pause() ");
        PlayerBufferingUtils.reset();

        if (player != null) {
            player.pause();
        }
        //暂停预加载
        AdPreloadManager.getInstance(controlCore.getContext()).pausePreload();
    }

    /**
     * Restarts the decoder and shows its view. It does not check FlowManage's paused state the way
     * playMainVideo does.
     */
    public void resume() {
        LogUtils.error("control 正片resume() ");
        if (player != null) {
            player.start();
            ViewHelper.showPlayerView(controlCore.getPlayerContainer(), player.getView(), controlCore, false);
        }
    }

    public void stopAndClear() {
        // The first argument is true only when controlCore exists and continuous play is on, as
        // at completion. This variant also releases the player view through resetPlayback.
        stop(controlCore != null && controlCore.isContinuousPlay(), true);
    }

    public void stopKeepState() {
        stop(controlCore != null && controlCore.isContinuousPlay(), false);
    }

    /**
     * resetAll is passed on as releaseView to resetPlayback. keepPlayerView decides both the
     * decoder's stop argument and whether the views are hidden.
     */
    public void stop(boolean keepPlayerView, boolean resetAll) {
        LogUtils.error("control 正片stop() ");
        resetPlayback(resetAll);// 释放状态和 播放器
        if (player != null) {
            player.stop(!keepPlayerView);
        }
        if (!keepPlayerView) {
            hideViewsAfterCompletion();
        }
        // These timers were already cancelled inside resetPlayback. They are only cancelled again
        // here when controlCore is non-null.
        controlCore.cancelBufferTimeout();
        controlCore.cancelKeyFrameTimeout();

        // Clears settings with the no-argument clear, unlike the Context-based clearCache used on
        // error.
        SettingConfig.clear();
    }

    public void destroy() {
        LogUtils.error("control 正片destroy() ");
        // Teardown order: reset state, detach the view from the container, release the decoder,
        // then drop the reference so later calls find null.
        resetPlayback(false);//释放状态和 播放器

        if (player != null) {
            // 清除PlayerView
            if (containerRef != null && containerRef.get() != null) {
                // The view is removed only while the container still exists.
                containerRef.get().removeView(player.getView());
            }
            player.release();
            player = null;
        }
        controlCore.cancelBufferTimeout();
        controlCore.cancelKeyFrameTimeout();

        SettingConfig.clear();
    }

    /**
     * This and getDuration return 0 without a decoder. The full-buffer check relies on that
     * through its duration > 0 test.
     */
    public int getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    //跳转到指定时间点
    public void seekTo(long positionMs) {
        LogUtils.error("control 正片seekTo() ");
        // When prepared, the seek goes straight to the decoder, cast to int milliseconds.
        // Otherwise it is stored, and resolveStartPosition uses it on the next prepare call.
        if (prepared) {
            if (player != null) {
                player.seekTo((int) positionMs);
            }
        } else {
            this.pendingSeekMs = positionMs;
        }
    }


    //设置播放速率
    public void setPlayRate(final float playRate) {
        // The rate goes to the decoder when there is one, and listeners are told of the rate on
        // the UI thread in every case.
        LogUtils.error("control setPlayRate 设置播放速率: " + playRate);
        if (player != null) {
            player.setPlayRate(playRate);
        }
        controlCore.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (controlCore.getPlayerCallBacks() != null) {
                    for (IPlayerCallBack listener : controlCore.getPlayerCallBacks()) {
                        if (listener != null) {
                            listener.onPlayRate(playRate);
                        }
                    }
                }
            }
        });
    }

    /**
     * Whether it succeeded is reported later through info codes 6000 or 6001 in onInfo.
     */
    public void grabDisplayShot(String filePath) {
        LogUtils.error("control grabDisplayShot 截图: " + filePath);
        if (player != null) {
            player.grabDisplayShot(filePath);
        }
    }

    /**
     * Sets the decoder's player volume and records the value in FlowManage, which onPrepared
     * reapplies on the next preparation.
     */
    public void setVolume(float volume) {
        if (player != null) {
            LogUtils.error("control setPlayerVolume() 设置音量：" + volume);
            player.setPlayerVolume(volume);
        }
        if (controlCore.getFlowManage() != null) {
            controlCore.getFlowManage().setPlayerVolume(volume);
        }
    }

    /**
     * Special fit types map to dedicated decoder calls, and any other value is passed through.
     * Without a decoder, the mode is not stored.
     */
    public void setVideoScalingMode(int mode) {
        LogUtils.error("control 正片setVideoScalingMode() ");
        if (player != null) {
            scalingMode = mode;
            if (mode == Constant.ScreenFitType.RATIO_4_3) {
                player.setRatio43();
            } else if (mode == Constant.ScreenFitType.FULL_HEIGHT) {
                player.setFullHeight();
            } else {
                player.setVideoScalingMode(mode);
            }
        }
    }

    /**
     * Unlike setVolume, this calls the decoder's setVolume and does not record the value in
     * FlowManage.
     */
    public void setVideoVolume(float volume) {
        if (player != null) {
            player.setVolume(volume);
        }
    }

    public void setLooping(boolean looping) {
        if (player != null) {
            player.setLooping(looping);
        }
    }

    public void setVideoScaleRate(float scaleRate) {
        if (player != null) {
            player.setScale(scaleRate);
        }
    }

    /**
     * These three recording calls do nothing without a decoder. Results arrive through info codes
     * 5005 or 5003.
     */
    public void startAccurateRecord(String recordOutputPath) {
        if (player != null) {
            LogUtils.error("control accurateRecordStart() 音视频录制:：" + recordOutputPath);
            player.startAccurateRecord(recordOutputPath);
        }
    }

    public void startAccurateRecordWithOptions(AccurateRecorderOptions options) {
        if (player != null) {
            LogUtils.error("control accurateRecordStart() 音视频录制:：" + options.toString());
            player.startAccurateRecordWithOptions(options);
        }
    }

    public void stopAccurateRecord(boolean abort) {
        if (player != null) {
            LogUtils.error("control accurateRecordStop() 音视频录制:：" + abort);
            player.stopAccurateRecord(abort);
        }
    }

    /**
     * 记录跳过片头，片尾
     */
    public void skipTitlesOrTrailers(final int type, final boolean isTitle) {
        // One task is posted per listener, each carrying the skip type and whether the provider
        // asked to skip titles and trailers.
        if (controlCore == null || controlCore.getPlayerCallBacks() == null) {
            return;
        } else {
            for (final IPlayerCallBack listener : controlCore.getPlayerCallBacks()) {
                controlCore.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSkipTitlesOrTrailers(type, isTitle);
                    }
                });
            }
        }
    }

    public int getScreenFitType() {
        // A value of -1 means no mode is known, so the player's own fit type is returned; with no
        // player it stays -1.
        if (scalingMode == -1 && player != null) {
            return player.getScreenFitType();
        } else {
            return scalingMode;
        }
    }

    //根据播放器消息启动或取消超时定时器
    private void applyPlayAction(int action) {
        // Arms or cancels timeouts from an action code. 8 arms the buffer timeout, 9 cancels it,
        // and 603 arms the key-frame timeout.
        long keyFrameTimeout;
        if (action == 8) {
            // The setting is read only once per manager. A value of 0 or less falls back to 180000
            // ms, for example a setting of 0 gives a 3-minute timeout.
            if (bufferDurationMs == -1) {
                bufferDurationMs = SettingConfig.PlayerInfo.getBufferTimeout(controlCore.getContext());
            }
            if (bufferDurationMs <= 0) {
                bufferDurationMs = 180000L;
            }
            controlCore.startBufferTimeout(bufferDurationMs);
        } else if (action == 9) {
            controlCore.cancelBufferTimeout();
        } else if (action == 603) {
            // Read on every key frame event. A value of 0 or less falls back to 60000 ms.
            keyFrameTimeout = SettingConfig.PlayerInfo.getKeyFrameTimeout(controlCore.getContext());
            if (keyFrameTimeout <= 0) {
                keyFrameTimeout = 60000L;
            }
            controlCore.startKeyFrameTimeout(keyFrameTimeout);
        }
    }

    /**
     * Live streams with a non-empty section id use it, and everything else uses the vid.
     */
    private String resolveCid(PlayInfo playInfo) {
        if (controlCore.isLive() && !TextUtils.isEmpty(playInfo.getSectionId())) {
            return playInfo.getSectionId();
        }
        return playInfo.getVid();
    }

    /**
     * Returns null before the first prepare or after destroy.
     */
    public View getPlayerView() {
        return player != null ? player.getView() : null;
    }

    /**
     * Sends the stream value that ended up playing. For download playback, listeners first get
     * onDownloadVideoPlay, then the download value instead of the PlayInfo one. Listeners are
     * skipped when PlayInfo is missing.
     */
    private void notifyFtFinalPlay() {
        if (controlCore == null || controlCore.getPlayerCallBacks() == null) {
            return;
        }

        controlCore.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (IPlayerCallBack listener : controlCore.getPlayerCallBacks()) {
                    if (listener != null && controlCore.getPlayInfo() != null) {
                        int ftFinalPlay = controlCore.getPlayInfo().getFt();
                        if (isDownloadPlaying()) {
                            listener.onDownloadVideoPlay();
                            ftFinalPlay = controlCore.getPlayInfo().getDownloadFt();
                        }
                        listener.onFtFinalPlay(ftFinalPlay);
                    }
                }
            }
        });
    }


    /**
     * True only when the download path is non-empty and equals the string last passed to prepare.
     * After resetPlayback empties that string, it is false.
     */
    public boolean isDownloadPlaying() {
        return controlCore != null && controlCore.getPlayInfo() != null && !TextUtils.isEmpty(controlCore.getPlayInfo().getDownloadPath()) && TextUtils.equals(controlCore.getPlayInfo().getDownloadPath(), currentPlayStr);
    }

    /**
     * A new PlaySource is built for each listener when the task runs. Stream info is looked up by
     * the PlayInfo play string, with an empty key when there is no PlayInfo.
     */
    private void notifyStarted() {
        if (controlCore == null || controlCore.getPlayerCallBacks() == null) {
            return;
        }
        controlCore.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (IPlayerCallBack listener : controlCore.getPlayerCallBacks()) {
                    if (listener != null) {
                        listener.onStarted(buildPlaySource(), StreamSdkManager.getInstance().getStreamInfo(controlCore.getPlayInfo() == null ? "" : controlCore.getPlayInfo().getPlayStr()));
                    }
                }
            }
        });
    }

    /**
     * Posted after startIndeed is set, so a listener reading isStartIndeed sees true.
     */
    private void notifyStartIndeed() {
        if (controlCore == null || controlCore.getPlayerCallBacks() == null) {
            return;
        }

        controlCore.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (IPlayerCallBack listener : controlCore.getPlayerCallBacks()) {
                    listener.onStartIndeed();
                }
            }
        });
    }

    /**
     * Stats parameters are null when ControlCore has no stats helper. Listeners get the value 1
     * along with them.
     */
    private void notifyFirstKeyFrame() {
        if (controlCore == null || controlCore.getPlayerCallBacks() == null) {
            return;
        }

        controlCore.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (IPlayerCallBack listener : controlCore.getPlayerCallBacks()) {
                    SNStatsStartPlayParams startPlayParams = null;
                    if (controlCore.getStatsHelper() != null) {
                        startPlayParams = controlCore.getStatsHelper().getStartPlayParams();
                    }
                    listener.onGotFirstKeyFrame(1, startPlayParams);
                }
            }
        });
    }

    private void notifyStartAndShowIndeed() {
        // FlowManage is told the main video was shown even when there is no callback list.
        if (controlCore != null && controlCore.getFlowManage() != null) {
            controlCore.getFlowManage().onMainVideoShown();
        }

        if (controlCore == null || controlCore.getPlayerCallBacks() == null) {
            return;
        }

        controlCore.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked when the task runs, because destroy may have cleared the decoder after
                // posting. In that case the view is not shown and no listener is called.
                if (player == null) {
                    LogUtils.error("PlayerManager onStartAndShowIndeed() mPlayerControl == null");
                    return;
                }
                // 回调Start之前 展示播放器View
                ViewHelper.showPlayerView(controlCore.getPlayerContainer(), player.getView(), controlCore, false);
                for (IPlayerCallBack listener : controlCore.getPlayerCallBacks()) {
                    if (listener != null) {
                        listener.onStartAndShowIndeed();
                    }
                }
            }
        });
    }

    /**
     * The provider positions are returned only when the title skip time is -1 and the provider is
     * an AbsAppInfoProvider. Otherwise it returns null, so checkSkipPoints keeps its configured
     * times.
     */
    private long[] getSkipPositions() {
        if (controlCore == null) {
            return null;
        }

        int skipTitleTime = PlayHelper.getSkipTime(controlCore, 1); //获取跳过开始的时间，如果返回是 -1 说明没有设置
        if (skipTitleTime == -1 && controlCore.getAppInfoProvider() instanceof AbsAppInfoProvider) {
            return ((AbsAppInfoProvider) controlCore.getAppInfoProvider()).position();
        }
        return null;
    }

    // 检测片头片尾
    public void checkSkipPoints(ControlCore core) {
        // Skip times from PlayHelper are multiplied by 1000, while provider positions are used as
        // they are. It compares both against the current position in milliseconds.
        if (controlCore == null) {
            return;
        }

        IAppInfoProvider appInfoProvider = core.getAppInfoProvider();
        boolean skipTitlesAndTrailers = appInfoProvider != null && appInfoProvider.skipTitlesAndTrailers();
        int currentPosition = getCurrentPosition();

        long ignoreTitleTime = PlayHelper.getSkipTime(core, 1);
        long ignoreTailTime = PlayHelper.getSkipTime(core, 2);
        // For example, a title time of 90 becomes 90000 and an unset -1 becomes -1000. The
        // negative value is what allows the provider fallback below.
        ignoreTitleTime = ignoreTitleTime * 1000;   //获取跳过开始的时间
        ignoreTailTime = ignoreTailTime * 1000;     //获取跳过结尾的时间

        long[] skipPositions = getSkipPositions();
        if (skipPositions != null) {
            // Each fallback applies only when the configured time is negative and the provider
            // value is positive.
            if (ignoreTitleTime < 0 && skipPositions[0] > 0) {
                ignoreTitleTime = (int) skipPositions[0];
            }
            if (ignoreTailTime < 0 && skipPositions[1] > 0) {
                ignoreTailTime = (int) skipPositions[1];
            }
        }
        FlowManage flowManager = controlCore.getFlowManage();

        boolean bSkipFrontSplitEnabled = false;//设置页是否打开跳过片头配置
        boolean bSkippedFrontSplit = false;// 是否已经跳过片头
        boolean bSkippedTailSplit = false;// 是否已经跳过片尾

        if (flowManager != null) {
            bSkippedFrontSplit = flowManager.isSkippedFront();
            bSkippedTailSplit = flowManager.isSkippedTail();
            bSkipFrontSplitEnabled = flowManager.isSkipFrontEnabled();
        }
        // 跳过片头
        if (bSkipFrontSplitEnabled && !bSkippedFrontSplit && ignoreTitleTime > 0 && currentPosition >= ignoreTitleTime) {
            // The title skip needs the setting on, no earlier skip, a positive time and a position
            // at or past it. It is then marked done, so later checks skip it.
            skipTitlesOrTrailers(1, skipTitlesAndTrailers);
            controlCore.getFlowManage().setSkippedFront(true);
        }

        // The tail is marked skipped before anyone is notified, so repeated checks during playback
        // do not report it twice.
        if (!bSkippedTailSplit && ignoreTailTime > 0 && currentPosition >= ignoreTailTime) {
            if (controlCore.getFlowManage() != null) {
                controlCore.getFlowManage().setSkippedTail(true);
            }
            // 记录跳过片尾
            skipTitlesOrTrailers(2, skipTitlesAndTrailers);
            // 自动播下一个视频
            if (skipTitlesAndTrailers) {
                // Only when the provider asks for skipping does this end playback through
                // onCompletion. That resets state, stops the decoder and may start the end ad.
                onCompletion();
            }
        }
    }
}
