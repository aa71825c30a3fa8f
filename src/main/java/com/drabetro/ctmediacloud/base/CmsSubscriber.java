package com.drabetro.ctmediacloud.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Receives the answer of a CMS request on the main thread: the parsed data, or the error text.
 */
public abstract class CmsSubscriber<T> {

    protected Context context;

    public CmsSubscriber(Context context) {
        this.context = context;
    }

    public abstract void onSuccess(T data);

    public abstract void onFailure(String message);

    /** Runs the answer on the thread this subscriber is delivered on. */
    public void deliver(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
