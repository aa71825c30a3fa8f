package com.cmstopcloud.librarys.utils;

import android.app.Activity;
import android.content.Context;

import com.wondertek.cj_yun.R;

/**
 * Screen change animations. Call right after startActivity or finish.
 */
public class AnimationUtil {

    /**
     * type 0: a new screen slides in from the right; type 1: the closing screen slides out to the
     * right. Contexts that are no activity are left alone.
     */
    public static void setActivityAnimation(Context context, int type) {
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        if (type == 0) {
            activity.overridePendingTransition(R.anim.cms_slide_in_right, R.anim.cms_slide_out_left);
        } else {
            activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }
}
