package com.zalnera.unionsdk;

import android.net.Uri;

import com.google.gson.Gson;
import com.zalnera.streamingsdk.PPStreamingSDK;
import com.zalnera.unionsdk.streaming.OpenCallBack;
import com.zalnera.unionsdk.streaming.Response;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Opens streams through the streaming SDK and hands each reply to the callback that checks it:
 * openStreaming (full checks), openStreamingSimple (error code only), nextStreaming (a further
 * stream of an open session). The listener hears on the SDK's thread.
 */
public class PlaybackManager {
    final PlayInfoStore playInfoStore = new PlayInfoStore();
    private final Map<Long, String> handleFts = new ConcurrentHashMap<>();

    public void openStreaming(PlaybackSession session, OnPlayInfoListener listener) {
        open(session, new OpenStreamingCallback(this, listener, session), true);
    }

    public void openStreamingSimple(PlaybackSession session, OnPlayInfoListener listener) {
        open(session, new SimpleOpenStreamingCallback(this, listener, session), true);
    }

    public void nextStreaming(PlaybackSession session, OnPlayInfoListener listener, boolean useMtChannel) {
        open(session, new NextStreamingCallback(this, listener, session, useMtChannel), false);
    }

    private void open(final PlaybackSession session, final OpenCallBack callBack, final boolean first) {
        final String ft = session.ft;
        PPStreamingSDK.openStreaming("ppvod://player?vid=" + session.cid + "&ft=" + ft, new PPStreamingSDK.Streaming_Callback() {
            @Override
            public void invoke(long handle, long errorType, PPStreamingSDK.ResponseInfo info, Object obj) {
                handleFts.put(handle, ft);
                if (first) {
                    session.handle = handle;
                }
                Response response = new Response();
                if (info != null) {
                    response.playUrl = info.playUrl;
                    response.playInfo = info.playInfo;
                    response.bipInfo = "";
                } else {
                    response.errorMessage = "open streaming error " + errorType;
                }
                callBack.invoke(handle, errorType, response);
            }
        }, null);
    }

    /**
     * The ft a stream was opened at.
     */
    String ft(long handle) {
        return handleFts.get(handle);
    }

    static String getSerialNumFromUrl(String url) {
        return Uri.parse(url).getQueryParameter("serialnum");
    }

    static String getMtFromUrl(String url) {
        return Uri.parse(url).getQueryParameter("mt");
    }

    /**
     * The ft the play URL names, if it names one, replaces the asked one.
     */
    static void playSessionImpl(PlaybackSession session, Response response) {
        String ft = Uri.parse(response.playUrl).getQueryParameter("ft");
        if (ft != null) {
            session.ft = ft;
        }
    }

    /**
     * null when the play info holds no box-play JSON.
     */
    static PlaybackSession.BoxPlay getBoxPlay(String playInfo) {
        try {
            return new Gson().fromJson(playInfo, PlaybackSession.BoxPlay.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Takes a reply as it is.
     */
    void onPlayUrlCore(PlaybackSession session, Response response) {
        session.url = response.playUrl;
        session.playinfo = response.playInfo;
        if (response.playUrl != null) {
            session.serialnum = getSerialNumFromUrl(response.playUrl);
            playSessionImpl(session, response);
        }
        session.boxplay = getBoxPlay(response.playInfo);
    }

    void closeSerialNum(long handle) {
        PPStreamingSDK.CloseInfo closeInfo = new PPStreamingSDK.CloseInfo();
        closeInfo.closeType = 1;
        closeInfo.param = "0";
        PPStreamingSDK.closeStreaming(handle, closeInfo);
        handleFts.remove(handle);
    }

    /**
     * Closes every stream this manager opened.
     */
    void closeSerialNum() {
        for (Long handle : handleFts.keySet()) {
            closeSerialNum(handle);
        }
        BipHelper.serialNumList.clear();
    }

    /**
     * The last play info handed on.
     */
    static class PlayInfoStore {
        String url;
        String ppType;
        String playInfo;

        synchronized void setPlayInfo(String url, String ppType, String playInfo) {
            this.url = url;
            this.ppType = ppType;
            this.playInfo = playInfo;
        }
    }
}
