/*
 * Contract a single player (decoder) uses to report preparation, errors, info codes, completion,
 * video size, buffering, seeks and state changes to the object that owns it.
 */
package com.mivaro.oneplayer.commonutils.playerapi;

import com.mivaro.oneplayer.commonutils.control.model.ErrMsg;

/**
 * Events of one player (decoder) to its owner.
 */
public interface PlayerListener {
    void onPrepared();

    boolean onError(ErrMsg errMsg);

    boolean onInfo(int what, int extra);

    void onCompletion();

    void onVideoSizeChanged(int width, int height);

    void onBufferingUpdate(int percent);

    void onSeekComplete();

    void onStateChange(int state);
}
