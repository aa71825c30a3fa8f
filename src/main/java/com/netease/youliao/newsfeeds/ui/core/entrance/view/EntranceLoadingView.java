/*
 * A progress bar whose start and stop switch indeterminate mode; the factory returns a new
 * instance on each call.
 */
package com.netease.youliao.newsfeeds.ui.core.entrance.view;

import android.app.Activity;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * Spinner of the small entrance.
 */
public class EntranceLoadingView extends ProgressBar {

    public EntranceLoadingView(Context context) {
        super(context);
    }

    public static EntranceLoadingView getEntranceLoadingView(Activity activity) {
        return new EntranceLoadingView(activity);
    }

    /**
     * Indeterminate mode animates without a progress value; turning it off shows the bar's
     * determinate progress.
     */
    public void startLoading() {
        setIndeterminate(true);
    }

    public void stopLoading() {
        setIndeterminate(false);
    }
}
