/*
 * Holds one OkHttp call, enqueued by the constructor with this object as its callback, and turns
 * the call's JSON envelope into one subscriber callback. onResponse reads the whole body, checks
 * the state flag, parses data into dataClass and delivers success, and every failure path goes
 * through fail. A volatile canceled flag is checked both before handing work to deliver and inside
 * the delivered task, so nothing reaches the subscriber after cancelRequest, even for a reply
 * already in flight.
 */
package com.drabetro.ctmediacloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * One sent CMS request. Its answer {"state":true,"data":...} is parsed into the given class and
 * handed to the subscriber; {"state":false,"message":...} and network errors reach onFailure.
 */
public class OpenCmsClient implements Callback {

    private final Call call;
    private final Class<?> dataClass;
    private final CmsSubscriber<Object> subscriber;
    /**
     * Volatile because OkHttp's threads read it while cancelRequest may run on another thread.
     */
    private volatile boolean canceled;

    @SuppressWarnings("unchecked")
    OpenCmsClient(Call call, Class<?> dataClass, CmsSubscriber<?> subscriber) {
        this.call = call;
        this.dataClass = dataClass;
        this.subscriber = (CmsSubscriber<Object>) subscriber;
        // Creating the object sends the request; there is no separate start step.
        call.enqueue(this);
    }

    /** The subscriber hears nothing more of this request. */
    public void cancelRequest() {
        canceled = true;
        // Cancelling the call makes OkHttp report onFailure, and the flag set first keeps that
        // failure from reaching the subscriber.
        call.cancel();
    }

    @Override
    public void onFailure(Call call, IOException e) {
        fail(e.getMessage() == null ? e.toString() : e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String body = response.body().string();
        response.close();
        Object data;
        try {
            JSONObject answer = JSON.parseObject(body);
            // getBooleanValue returns false when state is missing, so a missing state also counts
            // as failure.
            if (!answer.getBooleanValue("state")) {
                String message = answer.getString("message");
                fail(message == null ? "HTTP " + response.code() : message);
                return;
            }
            // For String the data field is passed on as raw text; any other class is parsed from
            // that text with fastjson.
            data = dataClass == String.class ? answer.getString("data") : JSON.parseObject(answer.getString("data"), dataClass);
        } catch (RuntimeException e) {
            // Malformed JSON, or a body that parses to no object, lands here and becomes a failure
            // message carrying the status code.
            fail("HTTP " + response.code() + ": " + e.getMessage());
            return;
        }
        if (subscriber != null && !canceled) {
            subscriber.deliver(() -> {
                if (!canceled) {
                    subscriber.onSuccess(data);
                }
            });
        }
    }

    private void fail(String message) {
        if (subscriber != null && !canceled) {
            subscriber.deliver(() -> {
                if (!canceled) {
                    subscriber.onFailure(message);
                }
            });
        }
    }
}
