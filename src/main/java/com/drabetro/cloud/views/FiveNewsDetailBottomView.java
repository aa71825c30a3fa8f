package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The bottom bar of a detail page (comment, collect, share).
 */
public class FiveNewsDetailBottomView extends LinearLayout {

    /**
     * Told whether the content is collected after a collect or uncollect.
     */
    public interface CollectCallback {
        void onCollectChanged(boolean collected);
    }

    public FiveNewsDetailBottomView(Context context) {
        super(context);
    }

    public FiveNewsDetailBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
