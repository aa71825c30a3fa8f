/*
 * Runs channel loads on a dedicated background thread. A caller posts a LOAD_CHANNEL message
 * holding the channel and a CountDownLatch. loadChannel then sends a GET for that channel and the
 * chosen city. On success it stores the infos in NewsDatabase and the banners and tops through
 * NewsCacheUtils. Success, an error response and a failure to send each count the latch down
 * exactly once, so a caller waiting on it is released even when loading fails.
 */
package com.netease.youliao.newsfeeds.core;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import com.netease.youliao.newsfeeds.model.NNFChannelInfo;
import com.netease.youliao.newsfeeds.model.NNFNews;
import com.netease.youliao.newsfeeds.remote.response.ListenerResponseCallback;
import com.netease.youliao.newsfeeds.remote.response.NNFHttpRequestListener;
import com.netease.youliao.newsfeeds.request.GetRequest;
import com.netease.youliao.newsfeeds.utils.NNFLogUtil;
import com.netease.youliao.newsfeeds.utils.NewsCacheUtils;

import java.util.concurrent.CountDownLatch;

/**
 * The SDK's work thread. what 4 with obj Pair(channel, latch): loads the channel from the server
 * into NewsDatabase and the banner/top cache, then counts the latch down.
 */
public class MessageHub extends Handler {

    private static final String TAG = "MessageHub";
    public static final int LOAD_CHANNEL = 4;

    /**
     * Replaced by getInstance when it is missing, bound to a different application context, or
     * when its thread is no longer alive.
     */
    private static MessageHub sInstance;

    private final Context context;

    private MessageHub(Context context, Looper looper) {
        super(looper);
        this.context = context;
    }

    public static synchronized MessageHub getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Each replacement starts a new HandlerThread and binds the new handler to its looper.
        if (sInstance == null || sInstance.context != app || !sInstance.getLooper().getThread().isAlive()) {
            HandlerThread thread = new HandlerThread(TAG);
            thread.start();
            sInstance = new MessageHub(app, thread.getLooper());
        }
        return sInstance;
    }

    @Override
    public void handleMessage(Message msg) {
        // Other what values are ignored. obj must be a Pair of channel and latch, or the cast
        // fails with a ClassCastException.
        if (msg.what == LOAD_CHANNEL) {
            Pair<NNFChannelInfo, CountDownLatch> pair = (Pair<NNFChannelInfo, CountDownLatch>) msg.obj;
            loadChannel(pair.first, pair.second);
        }
    }

    private void loadChannel(final NNFChannelInfo channel, final CountDownLatch latch) {
        NNFHttpRequestListener<NNFNews> listener = new NNFHttpRequestListener<NNFNews>() {
            @Override
            public void onHttpSuccessResponse(NNFNews news) {
                // The finally counts the latch down even if storing throws, so a thread waiting on
                // it is not left blocked.
                try {
                    if (news != null && news.infos != null) {
                        NewsDatabase.getInstance(context).saveLoadedInfos(channel, news.infos);
                    }
                    // Banners and tops are written only when the answer carries them, so
                    // previously cached lists survive an answer that omits them.
                    if (news != null && news.banners != null) {
                        NewsCacheUtils.putCachedList(context, ConfigKeys.BANNER_KEY, channel.channelTag, news.banners);
                    }
                    if (news != null && news.tops != null) {
                        NewsCacheUtils.putCachedList(context, ConfigKeys.TOP_KEY, channel.channelTag, news.tops);
                    }
                } finally {
                    latch.countDown();
                }
            }

            @Override
            public void onHttpErrorResponse(int ret, String msg) {
                NNFLogUtil.d(TAG, "channel " + channel.channelTag + " failed: " + ret + " " + msg);
                latch.countDown();
            }
        };
        // A RuntimeException while building or sending the request becomes an error callback with
        // ret -1, so the latch is still counted down.
        try {
            new GetRequest("api/v1/info/list", NNFNews.class, "channelTag", channel.channelTag,
                    "city", NNewsFeedsSDK.getInstance().getCity()).sendWithCallback(new ListenerResponseCallback(listener, this));
        } catch (RuntimeException e) {
            listener.onHttpErrorResponse(-1, String.valueOf(e));
        }
    }
}
