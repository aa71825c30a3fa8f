/*
 * Handles the reply to a next-stream request. After checking the reply, it writes the new URL,
 * serial number and play info into the shared session and records the serial number in BipHelper.
 * When useMtChannel is set, the channel item is chosen from the URL's mt value; otherwise the
 * session is filled by playSessionImpl and its ft must pass a check. The play info is then cached
 * in the manager's store before the listener gets success.
 */
package com.zalnera.unionsdk;

import com.zalnera.sdk.base.utils.LogUtils;
import com.zalnera.unionsdk.streaming.OpenCallBack;
import com.zalnera.unionsdk.streaming.Response;

final class NextStreamingCallback implements OpenCallBack {

    final PlaybackManager playbackManager;
    final OnPlayInfoListener listener;
    final PlaybackSession session;
    final boolean useMtChannel;

    NextStreamingCallback(PlaybackManager playbackManager, OnPlayInfoListener listener, PlaybackSession session, boolean useMtChannel){
        this.playbackManager = playbackManager;
        this.listener = listener;
        this.session = session;
        this.useMtChannel = useMtChannel;
    }

    @Override
    public final void invoke(long handle, long errorCode, Response response) {
        LogUtils.error("getNextStreaming handle=" + handle + ", error=" + errorCode);

        // Any missing part of the reply, a zero handle or a non-zero error code is reported with
        // the raw error code; a null response gives a null message.
        if (handle == 0 || errorCode != 0 || response == null || response.bipInfo == null || response.playInfo == null || response.playUrl == null) {
            listener.onError((int)errorCode, response == null ? null : response.getErrorMessage(), response);
            return;
        }

        session.url = response.playUrl;
        session.serialnum = PlaybackManager.getSerialNumFromUrl(response.playUrl);
        session.playinfo = response.playInfo;

        // The serial number is recorded before the ft check below, so it stays in the list even
        // when that check fails.
        BipHelper.serialNumList.add(session.serialnum);

        if(this.useMtChannel){
            session.mt = PlaybackManager.getMtFromUrl(response.playUrl);
            // The channel item is looked up by the URL's mt and by the ft the manager reports for
            // this handle.
            session.channelItem = session.boxplay.getMt(session.mt, playbackManager.ft(handle));
        }else{
            PlaybackManager.playSessionImpl(session, response);
            // ft passes only when it is a substring of "0123": for example "2" passes, while "4"
            // fails with code 1001 and nothing is cached.
            if (!"0123".contains(session.ft)) {
                listener.onError(1001, "url ft = " + session.ft, response);
                return;
            }
        }

        playbackManager.playInfoStore.setPlayInfo(response.playUrl, session.ppType, response.playInfo);
        listener.onSuccess(session.url, response, session);
    }
}
