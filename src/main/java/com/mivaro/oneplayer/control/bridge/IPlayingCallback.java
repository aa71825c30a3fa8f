/*
 * Contract for the main video's playback events that the bridge delivers to the app, with
 * PlayCallBackInfo snapshots on start and completion.
 */
package com.mivaro.oneplayer.control.bridge;

import com.mivaro.oneplayer.commonutils.control.model.ErrMsg;
import com.mivaro.oneplayer.control.bridge.model.PlayCallBackInfo;

import java.util.ArrayList;

/**
 * Playback events of the main video, as the bridge's callers see them.
 */
public interface IPlayingCallback {
    void onSeekComplete();

    void onStartPlay(PlayCallBackInfo playCallBackInfo);

    void onStatusChanged(int status);

    void onStartAndShowIndeed();

    void onError(ArrayList<ErrMsg> errMsgs);

    /**
     * PlayerCallBackImpl sends this only when a final ft differs from the previous final ft, and
     * always just before onFtFinalPlay.
     */
    void onFtChanged(int ft);

    void onFtFinalPlay(int ft);

    void onCompletion(PlayCallBackInfo playCallBackInfo);

    void onBufferingUpdate(int percent);
}
