/*
 * Runs the news-feed SDK's load and query tasks against a local server and follows what the
 * channel cache holds between loads. load() and query() put each task's callback value into a
 * one-slot array that await() polls while idling the main looper. This finishes each task before
 * the next one starts. The test checks a first load, a second load fed partly from the cache, a
 * local channel that follows the picked city, and a cache-only load after the server stops.
 */
package com.netease.youliao.newsfeeds.task;

import android.os.Looper;

import com.netease.youliao.newsfeeds.core.NNewsFeedsSDK;
import com.netease.youliao.newsfeeds.core.SdkCore;
import com.netease.youliao.newsfeeds.listener.ResultListener;
import com.netease.youliao.newsfeeds.model.NNFChannelInfo;
import com.netease.youliao.newsfeeds.model.NNFNews;
import com.netease.youliao.newsfeeds.model.NNFNewsInfo;
import com.netease.youliao.newsfeeds.remote.response.NNFHttpRequestListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import newsfeedstub.NewsFeedServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TasksTest {

    private NewsFeedServer server;

    @Before
    public void setUp() throws Exception {
        server = NewsFeedServer.start(0, "newsfeed-app-key", "newsfeed-app-secret");
        System.setProperty(SdkCore.BASE_URL, server.baseUrl());
        NNewsFeedsSDK.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(SdkCore.BASE_URL);
    }

    @Test
    public void loadsChannelsIntoTheCacheThatQueriesAndCacheOnlyChannelsRead() throws Exception {
        NNFChannelInfo channel = channel("推荐", 0);
        NNFNews news = load(channel);
        // The first load has no banners yet; its items come from the reply.
        assertEquals("[]", ids(news.banners));
        assertEquals("[r3, r4, r5]", ids(news.infos));
        // A first load records the first query's time but not the second's.
        assertNotNull(query(channel, ChannelQueryTask.MODE_FIRST_QUERY));
        assertNull(query(channel, ChannelQueryTask.MODE_SECOND_QUERY));

        // banners and tops come from the cache the previous load filled
        news = load(channel);
        assertEquals("[r1]", ids(news.banners));
        assertEquals("[r2]", ids(news.tops));
        // The second load records the second query's time as well.
        assertNotNull(query(channel, ChannelQueryTask.MODE_SECOND_QUERY));

        // local news follows the city chosen in the picker
        NNewsFeedsSDK.getInstance().setCity("广东省,深圳市");
        assertEquals("[l2]", ids(load(channel("本地", 0)).infos));

        // With the server stopped, channel type 4 still returns the banners and items the earlier
        // loads stored.
        server.stop();
        NNFNews cached = load(channel("推荐", 4));
        assertEquals("[r1]", ids(cached.banners));
        assertEquals("[r3, r4, r5]", ids(cached.infos));
    }

    private static NNFChannelInfo channel(String tag, int type) {
        NNFChannelInfo channel = new NNFChannelInfo();
        channel.channelTag = tag;
        channel.channelType = type;
        return channel;
    }

    /**
     * Joins infoIds in list order, giving [a, b] for two items or [] for none.
     */
    private static String ids(List<NNFNewsInfo> infos) {
        List<String> ids = new ArrayList<>();
        for (NNFNewsInfo info : infos) {
            ids.add(info.infoId);
        }
        return ids.toString();
    }

    /**
     * Error responses are ignored, so a failed load returns null once await runs out.
     */
    private static NNFNews load(NNFChannelInfo channel) throws InterruptedException {
        final NNFNews[] result = new NNFNews[1];
        new NewsLoadTask(RuntimeEnvironment.getApplication(), channel, new NNFHttpRequestListener<NNFNews>() {
            @Override
            public void onHttpSuccessResponse(NNFNews news) {
                result[0] = news;
            }

            @Override
            public void onHttpErrorResponse(int ret, String msg) {
            }
        }).execute();
        await(result);
        return result[0];
    }

    /**
     * The listener may pass null, so null is stored as the string none to tell an answered query
     * from no answer yet; only a Long is returned, and none comes back as null.
     */
    private static Long query(NNFChannelInfo channel, int mode) throws InterruptedException {
        final Object[] result = new Object[1];
        new ChannelQueryTask<Long>(channel, mode, new ResultListener<Long>() {
            @Override
            public void onResult(Long time) {
                result[0] = time == null ? "none" : time;
            }
        }).execute();
        await(result);
        return result[0] instanceof Long ? (Long) result[0] : null;
    }

    /**
     * At most about 5 s: 250 rounds of a 20 ms sleep and a main-looper idle, stopping as soon as
     * the slot is filled.
     */
    private static void await(Object[] result) throws InterruptedException {
        for (int i = 0; i < 250 && result[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
