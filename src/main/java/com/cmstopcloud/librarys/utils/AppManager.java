package com.cmstopcloud.librarys.utils;

import android.app.Activity;

import com.nortato.base.ActivityStack;

/**
 * Finishes live activities by class. The activities are the ones ActivityStack tracks.
 */
public class AppManager {
    private static final AppManager INSTANCE = new AppManager();

    public static AppManager getAppManager() {
        return INSTANCE;
    }

    /**
     * Finishes the newest live activity of the class, if there is one.
     */
    public void finishActivity(Class<?> cls) {
        Activity activity = ActivityStack.getInstance().findActivity(cls);
        if (activity != null) {
            activity.finish();
        }
    }
}
