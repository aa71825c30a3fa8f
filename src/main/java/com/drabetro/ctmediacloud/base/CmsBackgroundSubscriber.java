package com.drabetro.ctmediacloud.base;

import android.content.Context;

/**
 * Like CmsSubscriber, but the answer arrives on the request's own background thread.
 */
public abstract class CmsBackgroundSubscriber<T> extends CmsSubscriber<T> {

    public CmsBackgroundSubscriber(Context context) {
        super(context);
    }

    @Override
    public void deliver(Runnable answer) {
        answer.run();
    }
}
