package com.netease.youliao.newsfeeds.http.request;

import com.netease.youliao.newsfeeds.http.core.HttpClient;
import com.netease.youliao.newsfeeds.remote.response.ListenerResponseCallback;

import java.io.IOException;
import java.util.HashMap;

/**
 * A call to the SDK's server: params go into the query, bodyParams into the body (see getBody).
 */
public abstract class HttpRequest {

    protected final HttpClient client;
    protected HashMap<String, Object> params = new HashMap<>();
    protected HashMap<String, Object> bodyParams = new HashMap<>();

    public HttpRequest(HttpClient client) {
        this.client = client;
    }

    protected byte[] getBody() {
        return null;
    }

    protected HttpCharset getCharset() {
        return HttpCharset.BASIC;
    }

    public abstract String getPath();

    public abstract String getMethod();

    public abstract <T> Class<T> getResponseClass();

    /**
     * Runs the call on a pool thread; the callback parses the answer.
     */
    public void send(final ListenerResponseCallback callback) {
        client.enqueue(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onResponse(client.execute(getMethod(), getPath(), params, getBody(),
                            getCharset().getCharsetName()), getResponseClass());
                } catch (IOException e) {
                    callback.onFailure(-1, String.valueOf(e));
                }
            }
        });
    }
}
