package com.mivaro.oneplayer.ppstreaming;

import android.content.Context;

import com.mivaro.oneplayer.commonutils.control.model.BoxPlayInfo;
import com.mivaro.oneplayer.commonutils.control.model.ErrMsg;
import com.mivaro.oneplayer.control.bridge.model.SreamModel.MipStreamData;
import com.mivaro.oneplayer.utils.log.LogUtils;
import com.mivaro.oneplayer.utils.unionsdk.sdk.PpboxPlayStatus;
import com.zalnera.streamingsdk.PPStreamingSDK;

/**
 * Fronts the stream SDK for the player: the one stream open for the main video and its reply.
 */
public class StreamSdkManager {
    private static final StreamSdkManager INSTANCE = new StreamSdkManager();
    private long handle;
    private MipStreamData streamData;
    private int playStatus = PpboxPlayStatus.PPBOX_CLOSED;

    public static StreamSdkManager getInstance() {
        return INSTANCE;
    }

    /**
     * The streaming SDK here needs no set-up before a stream is opened.
     */
    public void init(Context context) {
    }

    /**
     * A stream was opened for the main video: the one before is closed.
     */
    public synchronized void onStreamOpened(long handle, MipStreamData data) {
        closeStream();
        this.handle = handle;
        streamData = data;
    }

    public synchronized void closeStream() {
        if (handle > 0) {
            PPStreamingSDK.CloseInfo closeInfo = new PPStreamingSDK.CloseInfo();
            closeInfo.closeType = 1;
            closeInfo.param = "0";
            PPStreamingSDK.closeStreaming(handle, closeInfo);
            handle = 0;
        }
    }

    /**
     * This SDK has no play-API mode.
     */
    public boolean isApiModeSupported(String playStr) {
        return false;
    }

    /**
     * An open stream reports no errors of its own here: a failed open is told to its caller.
     */
    public ErrMsg getLastErrMsg() {
        return null;
    }

    public synchronized void updatePlayStatus(String playStr, PpboxPlayStatus status) {
        playStatus = status.status;
        LogUtils.debug("stream status " + playStatus + " " + playStr);
    }

    /**
     * The reply of the stream that plays at playStr, null for a URL played directly.
     */
    public synchronized MipStreamData getStreamInfo(String playStr) {
        return streamData != null && playStr != null && playStr.equals(streamData.url) ? streamData : null;
    }

    /**
     * The stream replies carry no box-play info.
     */
    public BoxPlayInfo getBoxPlayInfo() {
        return null;
    }
}
