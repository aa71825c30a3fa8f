/*
 * Handles an open-stream reply with minimal checking and passes the URL decoding to
 * PlaybackManager.onPlayUrlCore, which fills the session. It then caches the play info under the
 * reply's URL and reports success with that URL.
 */
package com.zalnera.unionsdk;

import com.zalnera.sdk.base.utils.LogUtils;
import com.zalnera.unionsdk.streaming.OpenCallBack;
import com.zalnera.unionsdk.streaming.Response;

final class SimpleOpenStreamingCallback implements OpenCallBack {

    final PlaybackManager playbackManager;
    final OnPlayInfoListener listener;
    final PlaybackSession session;

    SimpleOpenStreamingCallback(PlaybackManager playbackManager, OnPlayInfoListener listener, PlaybackSession session){
        this.playbackManager = playbackManager;
        this.listener = listener;
        this.session = session;
    }

    @Override
    public final void invoke(long handle, long errorCode, Response response) {
        // Only the error code is checked, so the handle and the reply fields are not validated
        // here.
        if (errorCode != 0) {
            LogUtils.error("openStreaming error=" + errorCode);

            // On error the reply is still dereferenced for its message, so callers must provide a
            // non-null response.
            listener.onError((int)errorCode, response.getErrorMessage(), response);
            playbackManager.closeSerialNum();
            return;
        }

        playbackManager.onPlayUrlCore(session, response);
        // The cached play info comes from the session as onPlayUrlCore left it, not from
        // response.playInfo directly.
        playbackManager.playInfoStore.setPlayInfo(response.playUrl, session.ppType, session.playinfo);

        listener.onSuccess(response.playUrl, response, session);
    }
}
