/*
 * Abstract base that implements every IPlayingCallback method as an empty body. A subclass
 * overrides only the events it handles; PlayerCallBackImpl delivers every event, and the ones not
 * overridden do nothing.
 */
package com.mivaro.oneplayer.control.bridge;

import com.mivaro.oneplayer.commonutils.control.model.ErrMsg;
import com.mivaro.oneplayer.control.bridge.model.PlayCallBackInfo;

import java.util.ArrayList;

/**
 * Empty defaults, so a caller overrides only the events it needs.
 */
public abstract class AbsPlayingCallback implements IPlayingCallback {
    @Override
    public void onSeekComplete() {
    }

    @Override
    public void onStartPlay(PlayCallBackInfo playCallBackInfo) {
    }

    @Override
    public void onStatusChanged(int status) {
    }

    @Override
    public void onStartAndShowIndeed() {
    }

    /**
     * The error list is dropped by default, so a subclass that must react to failures has to
     * override this.
     */
    @Override
    public void onError(ArrayList<ErrMsg> errMsgs) {
    }

    @Override
    public void onFtChanged(int ft) {
    }

    @Override
    public void onFtFinalPlay(int ft) {
    }

    @Override
    public void onCompletion(PlayCallBackInfo playCallBackInfo) {
    }

    @Override
    public void onBufferingUpdate(int percent) {
    }
}
