/*
 * Parses a response body, checks its code field and turns the result into either a success call
 * with the typed data object or an error call with code and message. Both paths post to a Handler,
 * so listener methods run on that handler's thread, the main looper by default, rather than on the
 * pool thread that calls onResponse.
 */
package com.netease.youliao.newsfeeds.remote.response;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Turns the server's answer {"code":0,"msg":..,"data":..} into a listener call, made on the main
 * thread or on the given handler's thread.
 */
public class ListenerResponseCallback {

    private final NNFHttpRequestListener listener;
    private final Handler handler;

    public ListenerResponseCallback(NNFHttpRequestListener listener) {
        this(listener, new Handler(Looper.getMainLooper()));
    }

    public ListenerResponseCallback(NNFHttpRequestListener listener, Handler handler) {
        this.listener = listener;
        this.handler = handler;
    }

    public void onResponse(String body, Class<?> responseClass) {
        final Object data;
        try {
            JSONObject json = JSON.parseObject(body);
            // Any non-zero code is passed to the listener unchanged, together with the server's
            // msg.
            if (json.getIntValue("code") != 0) {
                onFailure(json.getIntValue("code"), json.getString("msg"));
                return;
            }
            // A null responseClass yields null data, for calls whose answer carries no payload.
            data = responseClass == null ? null : json.getObject("data", responseClass);
        } catch (RuntimeException e) {
            onFailure(-1, "bad answer: " + body);
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onHttpSuccessResponse(data);
            }
        });
    }

    public void onFailure(final int ret, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onHttpErrorResponse(ret, msg);
            }
        });
    }
}
