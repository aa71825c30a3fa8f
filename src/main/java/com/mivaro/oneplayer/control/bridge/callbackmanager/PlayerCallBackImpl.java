/*
 * Adapts the control layer's IPlayerCallBack to the app-facing IPlayingCallback. Each relayed
 * event goes to every registered callback in registration order, over a copy-on-write list that
 * tolerates registration changes during delivery. Start and completion events are turned into one
 * PlayCallBackInfo, and that same object is shared by all callbacks. The class records the last
 * reported state, which ControlCore.getCurrentState reads, and the last final ft, which it uses to
 * detect ft changes. Control events with no IPlayingCallback counterpart, such as buffer
 * durations, recording results and size changes, are accepted and dropped.
 */
package com.mivaro.oneplayer.control.bridge.callbackmanager;

import com.mivaro.oneplayer.commonutils.control.callback.IPlayerCallBack;
import com.mivaro.oneplayer.commonutils.control.model.ErrMsg;
import com.mivaro.oneplayer.commonutils.control.model.PlaySource;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsStartPlayParams;
import com.mivaro.oneplayer.control.bridge.IPlayingCallback;
import com.mivaro.oneplayer.control.bridge.model.PlayCallBackInfo;
import com.mivaro.oneplayer.control.bridge.model.SreamModel.MipStreamData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Turns the control's player events into the bridge callers' IPlayingCallback events and hands
 * them to every registered callback. Keeps the last state for getCurrentState.
 */
public class PlayerCallBackImpl implements IPlayerCallBack {
    private final List<IPlayingCallback> callBacks = new CopyOnWriteArrayList<>();
    /**
     * Last status from onStateChange; it stays 0 until the first one arrives.
     */
    private int state;
    /**
     * -1 means no final ft has been reported yet, so the first onFtFinalPlay never counts as a
     * change.
     */
    private int finalFt = -1;

    public PlayerCallBackImpl(IPlayingCallback callBack) {
        addCallBack(callBack);
    }

    public void addCallBack(IPlayingCallback callBack) {
        if (callBack != null && !callBacks.contains(callBack)) {
            callBacks.add(callBack);
        }
    }

    public void removeCallBack(IPlayingCallback callBack) {
        callBacks.remove(callBack);
    }

    public int getState() {
        return state;
    }

    private static PlayCallBackInfo toInfo(PlaySource ps) {
        // Takes duration, position and URL from the PlaySource at the moment of the event, so
        // later position changes do not reach callbacks.
        return new PlayCallBackInfo(ps.getDuration(), ps.getCurrentPosition(), ps.getUrl());
    }

    @Override
    public void onStarted(PlaySource playSource, MipStreamData streamData) {
        PlayCallBackInfo info = toInfo(playSource);
        for (IPlayingCallback c : callBacks) c.onStartPlay(info);
    }

    @Override
    public void onStateChange(int status) {
        // Stored before notifying, so a callback that queries getState during delivery sees the
        // new value.
        state = status;
        for (IPlayingCallback c : callBacks) c.onStatusChanged(status);
    }

    @Override
    public void onCompletion(PlaySource playSource) {
        PlayCallBackInfo info = toInfo(playSource);
        for (IPlayingCallback c : callBacks) c.onCompletion(info);
    }

    @Override
    public void onError(ArrayList<ErrMsg> errMsgs) {
        for (IPlayingCallback c : callBacks) c.onError(errMsgs);
    }

    @Override
    public void onSeekComplete() {
        for (IPlayingCallback c : callBacks) c.onSeekComplete();
    }

    @Override
    public void onBufferingUpdate(int percent) {
        for (IPlayingCallback c : callBacks) c.onBufferingUpdate(percent);
    }

    @Override
    public void onStartAndShowIndeed() {
        for (IPlayingCallback c : callBacks) c.onStartAndShowIndeed();
    }

    @Override
    public void onFtFinalPlay(int ft) {
        // A final ft other than the last one played is an ft change.
        boolean changed = finalFt != -1 && ft != finalFt;
        // Updated before the loop. For example, finals 2 then 3 send onFtFinalPlay(2), then
        // onFtChanged(3) followed by onFtFinalPlay(3). A repeated 3 sends only onFtFinalPlay(3).
        finalFt = ft;
        for (IPlayingCallback c : callBacks) {
            // The two calls are paired per callback: each callback gets onFtChanged and then its
            // own onFtFinalPlay before the next callback is called.
            if (changed) {
                c.onFtChanged(ft);
            }
            c.onFtFinalPlay(ft);
        }
    }

    /**
     * This override and the ones after it are empty, so these control events reach no bridge
     * caller.
     */
    @Override
    public void onRealBufferDuration(int time, int speed, int maxBuffer) {
    }

    @Override
    public void onFullBufferComplete() {
    }

    @Override
    public void onMaxBufferComplete(int maxBuffer) {
    }

    @Override
    public void onVideoLoop() {
    }

    @Override
    public void onRecordSuccess() {
    }

    @Override
    public void onRecordFail(int code) {
    }

    @Override
    public void onGrabDisPlayShot(boolean success) {
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
    }

    @Override
    public void onInfo(int what, int extra) {
    }

    @Override
    public void onPrepared() {
    }

    @Override
    public void onPlayRate(float rate) {
    }

    @Override
    public void onSkipTitlesOrTrailers(int type, boolean skip) {
    }

    @Override
    public void onDownloadVideoPlay() {
    }

    @Override
    public void onStartIndeed() {
    }

    @Override
    public void onGotFirstKeyFrame(int type, SNStatsStartPlayParams params) {
    }
}
