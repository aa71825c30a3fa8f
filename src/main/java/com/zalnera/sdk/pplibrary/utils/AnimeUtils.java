package com.zalnera.sdk.pplibrary.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.ScaleAnimation;

public class AnimeUtils {

    /**
     * The focus zoom: grows the view by a tenth around its centre and back.
     */
    public static void startAnima(View view, Context context) {
        ScaleAnimation zoom = new ScaleAnimation(1f, 1.1f, 1f, 1.1f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        zoom.setDuration(context.getResources().getInteger(android.R.integer.config_shortAnimTime));
        zoom.setRepeatCount(1);
        zoom.setRepeatMode(ScaleAnimation.REVERSE);
        view.startAnimation(zoom);
    }
}
