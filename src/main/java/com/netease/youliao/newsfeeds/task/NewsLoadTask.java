/*
 * Assembles an NNFNews for one channel in the background and passes it to the listener's success
 * callback on the UI thread. Banners and tops always come from NewsCacheUtils. Infos come straight
 * from the database for channel type 4; other channels first have MessageHub load them, and the
 * loaded infos are read afterwards. loadNews and deliverNews are protected so subclasses can
 * change either step.
 */
package com.netease.youliao.newsfeeds.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Pair;

import com.netease.youliao.newsfeeds.core.ConfigKeys;
import com.netease.youliao.newsfeeds.core.MessageHub;
import com.netease.youliao.newsfeeds.core.NewsDatabase;
import com.netease.youliao.newsfeeds.model.NNFChannelInfo;
import com.netease.youliao.newsfeeds.model.NNFNews;
import com.netease.youliao.newsfeeds.remote.response.NNFHttpRequestListener;
import com.netease.youliao.newsfeeds.utils.NewsCacheUtils;

import java.util.concurrent.CountDownLatch;

public class NewsLoadTask extends AsyncTask<Object, Void, NNFNews> {

    private Context context;
    private NNFChannelInfo channelInfo;
    private NNFHttpRequestListener<NNFNews> listener;

    public NewsLoadTask(Context context, NNFChannelInfo channelInfo, NNFHttpRequestListener<NNFNews> listener) {
        this.context = context;
        this.channelInfo = channelInfo;
        this.listener = listener;
    }

    @Override
    protected NNFNews doInBackground(Object... objects) {
        return loadNews(objects);
    }

    protected NNFNews loadNews(Object... objects) {
        String channelTag = channelInfo.channelTag;

        NNFNews news = new NNFNews();
        news.banners = NewsCacheUtils.getCachedList(context, ConfigKeys.BANNER_KEY, channelTag);
        news.tops = NewsCacheUtils.getCachedList(context, ConfigKeys.TOP_KEY, channelTag);

        if (4 == channelInfo.channelType) {
            news.infos = NewsDatabase.getInstance(context).getCachedInfos(channelInfo);
            return news;
        } else {
            // wait until the handler has finished loading this channel
            CountDownLatch latch = new CountDownLatch(1);
            Message message = Message.obtain();
            message.obj = new Pair<NNFChannelInfo, CountDownLatch>(channelInfo, latch);
            message.what = MessageHub.LOAD_CHANNEL;
            MessageHub.getInstance(context).sendMessage(message);

            try {
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            news.infos = NewsDatabase.getInstance(context).getLoadedInfos(channelInfo);
            return news;
        }
    }

    @Override
    protected void onPostExecute(NNFNews newsList) {
        deliverNews(newsList);
    }

    protected void deliverNews(NNFNews newsList) {
        listener.onHttpSuccessResponse(newsList);
    }
}
