package com.mivaro.oneplayer.utils.playerkernel.sdk;

/**
 * Stand-in for the native player kernel's event interface.
 */
public interface VideoViewListener {
    void onPrepared();

    void onError(int what, int extra);

    void onInfo(int what, int extra);

    void onCompletion();

    void onVideoSizeChanged(int width, int height);

    void onBufferingUpdate(int percent);

    void OnSeekComplete();
}
