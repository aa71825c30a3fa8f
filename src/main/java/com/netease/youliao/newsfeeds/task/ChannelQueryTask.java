/*
 * Runs one of two NewsDatabase queries for a channel on a background thread and hands the
 * resulting Long to a listener on the UI thread. The mode chosen at construction selects the first
 * or second query; any other mode yields null.
 */
package com.netease.youliao.newsfeeds.task;

import android.content.Context;
import android.os.AsyncTask;

import com.netease.youliao.newsfeeds.core.NewsDatabase;
import com.netease.youliao.newsfeeds.core.SdkCore;
import com.netease.youliao.newsfeeds.listener.ResultListener;
import com.netease.youliao.newsfeeds.model.NNFChannelInfo;

public class ChannelQueryTask<T> extends AsyncTask<Object, Void, T> {

    public static final int MODE_FIRST_QUERY = 1;
    public static final int MODE_SECOND_QUERY = 2;

    private final int mode;

    private NNFChannelInfo channelInfo;

    private final ResultListener callback;

    public ChannelQueryTask(NNFChannelInfo channelInfo, int mode, ResultListener<T> callback) {
        this.channelInfo = channelInfo;
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    protected T doInBackground(Object... objects) {

        Context context = SdkCore.getInstance().getContext();
        Long ret;
        switch (mode) {
            case MODE_FIRST_QUERY:
                ret =  NewsDatabase.getInstance(context).getFirstQueryResult(channelInfo);
                break;
            case MODE_SECOND_QUERY:
                ret =  NewsDatabase.getInstance(context).getSecondQueryResult(channelInfo);
                break;
            default:
                ret = null;
        }
        // The Long is cast unchecked to T, so callers must use Long or a supertype as T for the
        // listener to receive it.
        return (T) ret;
    }

    @Override
    protected void onPostExecute(T result) {
        callback.onResult(result);
    }
}
