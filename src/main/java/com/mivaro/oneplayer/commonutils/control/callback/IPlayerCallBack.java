/*
 * Declares the callbacks that a listener of the main video must implement. They cover buffering
 * progress, prepare and start, state and seek, completion and looping, errors, recording and
 * screenshots, and rate or definition switches. Every method is abstract with no default, so
 * adding one here forces a change in each implementer.
 */
package com.mivaro.oneplayer.commonutils.control.callback;

import com.mivaro.oneplayer.commonutils.control.model.ErrMsg;
import com.mivaro.oneplayer.commonutils.control.model.PlaySource;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsStartPlayParams;
import com.mivaro.oneplayer.control.bridge.model.SreamModel.MipStreamData;

import java.util.ArrayList;

/**
 * Main-video events the control hub sends to its listeners.
 */
public interface IPlayerCallBack {
    void onRealBufferDuration(int time, int speed, int maxBuffer);

    void onFullBufferComplete();

    void onMaxBufferComplete(int maxBuffer);

    void onVideoLoop();

    void onRecordSuccess();

    void onRecordFail(int code);

    void onGrabDisPlayShot(boolean success);

    void onVideoSizeChanged(int width, int height);

    void onSeekComplete();

    void onBufferingUpdate(int percent);

    void onStateChange(int status);

    void onCompletion(PlaySource playSource);

    void onInfo(int what, int extra);

    void onPrepared();

    /**
     * Errors arrive as a list of ErrMsg, so one call can report several, each with its own code,
     * extra code and source type.
     */
    void onError(ArrayList<ErrMsg> errMsgs);

    void onPlayRate(float rate);

    void onSkipTitlesOrTrailers(int type, boolean skip);

    void onDownloadVideoPlay();

    void onFtFinalPlay(int ft);

    void onStarted(PlaySource playSource, MipStreamData streamData);

    void onStartIndeed();

    void onGotFirstKeyFrame(int type, SNStatsStartPlayParams params);

    void onStartAndShowIndeed();
}
