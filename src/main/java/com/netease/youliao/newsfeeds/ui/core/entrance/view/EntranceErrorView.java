/*
 * A centered text view showing the entrance error string; the host hooks taps through
 * setOnTextClickListener, which wraps the host's listener in a View.OnClickListener.
 */
package com.netease.youliao.newsfeeds.ui.core.entrance.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.netease.youliao.newsfeeds.ui.R;

/**
 * "Failed, tap to retry" text of the small entrance.
 */
public class EntranceErrorView extends TextView {

    public interface OnTextClickListener {
        void onClick();
    }

    public EntranceErrorView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setText(R.string.nnf_entrance_error);
    }

    /**
     * Builds a new view for the activity on each call; nothing is cached.
     */
    public static EntranceErrorView getEntranceErrorView(Activity activity) {
        return new EntranceErrorView(activity);
    }

    /**
     * Replaces any click listener set before; the given listener must not be null, or a tap
     * throws.
     */
    public void setOnTextClickListener(final OnTextClickListener listener) {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick();
            }
        });
    }
}
