/*
 * Reports the outcome of a play-URL request: stream data, URL and request id on success, or a
 * message and error type on failure.
 */
package com.mivaro.oneplayer.control.bridge;

import com.mivaro.oneplayer.control.bridge.model.SreamModel.MipStreamData;

/**
 * [详细描述]:用于网络请求通知.
 */
public interface IGettingPlayUrlCallback {
    public void onPlayUrlReceived(MipStreamData mipStreamData, String url, String requestId);
    public void onPlayUrlError(String errMsg, int errType);
}
