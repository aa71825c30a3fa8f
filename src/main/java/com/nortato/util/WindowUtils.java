package com.nortato.util;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

/**
 * Window set-up for pages that play video: the screen stays on.
 */
public final class WindowUtils {

    public static void setup(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
