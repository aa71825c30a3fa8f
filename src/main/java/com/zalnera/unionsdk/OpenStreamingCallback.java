/*
 * Handles the reply to an open-stream request and fills the shared session step by step. It
 * validates the reply and sets the serial number. It then decides live or VOD play and reads
 * bwtype, and rejects live play unless isLiveStart is 1. Next it rebuilds the box-play data and
 * sets the channel and section ids. It keeps resolutions whose code is in "0123", checks ft,
 * caches the play info and adds the serial number to BipHelper before reporting success. Each
 * failure reports to the listener, and most also close a serial number.
 */
package com.zalnera.unionsdk;

import android.net.Uri;
import android.text.TextUtils;

import com.zalnera.sdk.base.enums.PlayType;
import com.zalnera.sdk.base.utils.LogUtils;
import com.zalnera.unionsdk.streaming.OpenCallBack;
import com.zalnera.unionsdk.streaming.Response;

final class OpenStreamingCallback implements OpenCallBack {

    final PlaybackManager playbackManager;
    final OnPlayInfoListener listener;
    final PlaybackSession session;


    OpenStreamingCallback(PlaybackManager playbackManager, OnPlayInfoListener listener, PlaybackSession session){
        this.playbackManager = playbackManager;
        this.listener = listener;
        this.session = session;
    }

    @Override
    public final void invoke(long handle, long errorCode, Response response) {
        // On a failed reply the serial number is closed by the session's handle; later failures
        // use the no-argument closeSerialNum.
        if (handle == 0 || errorCode != 0 ||  response == null || response.bipInfo == null || response.playInfo == null || response.playUrl == null) {
            LogUtils.error("openStreaming error=" + errorCode);
            listener.onError((int)errorCode, response == null ? null : response.getErrorMessage(), response);
            playbackManager.closeSerialNum(session.handle);
            return;
        }

        if (response != null && response.playUrl != null) {
            session.serialnum = PlaybackManager.getSerialNumFromUrl(response.playUrl);
        }

        if (2 == session.cp || 3 == session.cp) {
            if (response.playUrl != null && response.playUrl.startsWith("rtmp://")) {
                session.playType = PlayType.LIVE;
            } else {
                session.playType = PlayType.VOD;
            }
        } else {
            Uri uri = Uri.parse(response.playUrl);
            // This reads the boxplay already on the session, before it is replaced below; when
            // there is none, playType keeps its previous value.
            if (session.boxplay != null && session.boxplay.channel != null) {
                if ("4".equals(session.boxplay.channel.vt)) {
                    session.playType = PlayType.LIVE;
                } else {
                    session.playType = PlayType.VOD;
                }
            }

            // bwtype is the single character after "bwtype=" inside the playlink parameter, e.g.
            // "...bwtype=3..." gives "3". If playlink lacks it or ends with "bwtype=", the value is
            // "-1".
            String playlink = uri.getQueryParameter("playlink");
            if (!TextUtils.isEmpty(playlink)) {
                session.bwtype = "-1";
                int start = playlink.indexOf("bwtype=");
                if (start >= 0 && start + 7 < playlink.length()) {
                    session.bwtype = playlink.substring(start + 7, start + 8);
                }
            }
        }

        //Playlink checker to detect live starts
        if (1 != session.isLiveStart && session.playType == PlayType.LIVE) {
            // By this point errorCode is 0, since the first check passed, so the listener receives
            // 0 as the code.
            LogUtils.error("onPlayInfoErrorCode error= " + session.isLiveStart);
            listener.onError((int)errorCode, response.getErrorMessage(), response);
            playbackManager.closeSerialNum();
            return;
        }

        // The box-play data is rebuilt from the fresh play info, which replaces any earlier value.
        session.boxplay = PlaybackManager.getBoxPlay(response.playInfo);
        if (session.boxplay != null) {
            session.isWebChannel = session.boxplay.isWebChannel;
        }

        if (session.boxplay == null || session.boxplay.dtList == null || session.boxplay.channel == null) {
            LogUtils.error("getBoxPlay error");
            listener.onError((int)errorCode, response.getErrorMessage(), response);
            playbackManager.closeSerialNum();
            return;
        }

        // cid and sid are taken from the channel only for ppType values other than the cloud-play
        // one, and sid only for live play with a sectionId other than "0".
        if (!"phone.android.cloudplay".equals(session.ppType)) {
            LogUtils.error("channel.id =" + session.boxplay.channel.id);
            session.cid = session.boxplay.channel.id;
            if (session.playType == PlayType.LIVE && !"0".equals(session.boxplay.channel.sectionId)) {
                session.sid = session.boxplay.channel.sectionId;
                LogUtils.error("openStreaming s_sid =" + session.sid);
            }
        }

        session.url = response.playUrl;
        session.playinfo = response.playInfo;
        // The list is cleared first so a reopen does not keep old entries; only resolutions whose
        // code is a substring of "0123", such as "1", are copied.
        session.resolutions.clear();
        if (session.boxplay.oldResolutions != null) {
            for (int i = 0; i < session.boxplay.oldResolutions.size(); i++) {
                if ("0123".contains(session.boxplay.oldResolutions.get(i).getResolution())) {
                    session.resolutions.add(session.boxplay.oldResolutions.get(i));
                }
            }
        }

        // playSessionImpl must set session.ft here, because the check right after reads it; a
        // value such as "5" fails with code 1001 and skips caching.
        PlaybackManager.playSessionImpl(session, response);
        if (!"0123".contains(session.ft)) {
            listener.onError(1001, "url ft = " + session.ft, response);
            return;
        }

        //record the last url
        playbackManager.playInfoStore.setPlayInfo(session.url, session.ppType, session.playinfo);
        // The serial number is recorded only after every check has passed, unlike the next-stream
        // path.
        BipHelper.serialNumList.add(session.serialnum);
        LogUtils.error("after openStreamSDK serialNumList =" + BipHelper.serialNumList.size());
        listener.onSuccess(session.url, response, session);
    }
}
