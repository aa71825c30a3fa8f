/*
 * Tracks pushed activities in a static list, oldest first, and caps how many stay open: when a
 * push makes the list longer than two, the oldest is finished. currentActivity returns the latest
 * pushed activity, or null when there is none.
 */
package com.netease.youliao.newsfeeds.ui.activity;

import android.app.Activity;

import java.util.LinkedList;

public class LocalActivityManager {
    private static final int THRESHOLD = 2;
    private static LinkedList<Activity> sActivityQueue;
    private static LocalActivityManager sInstance;

    private LocalActivityManager() {
    }

    public static LocalActivityManager getInstance() {
        if (sInstance == null) {
            synchronized (LocalActivityManager.class) {
                if (sInstance == null) {
                    sInstance = new LocalActivityManager();
                }
            }
        }
        return sInstance;
    }

    private void finishActivity() {
        // The oldest activity is finished here but not removed; it leaves the list only when
        // popActivity is called for it. E.g. pushing A, B, C gives size 3, so A.finish() is
        // called.
        Activity activity = sActivityQueue.element();
        activity.finish();
    }

    public void popActivity(Activity activity) {
        if (activity != null && sActivityQueue != null) {
            sActivityQueue.remove(activity);
        }
    }

    // 如果 栈为空，返回的是null
    public Activity currentActivity() {
        return sActivityQueue != null && !sActivityQueue.isEmpty() ? sActivityQueue.getLast() : null;
    }

    public void pushActivity(Activity activity) {
        if (sActivityQueue == null) {
            sActivityQueue = new LinkedList<>();
        }
        sActivityQueue.add(activity);
        if (sActivityQueue.size() > THRESHOLD) {
            finishActivity();
        }
    }

}
