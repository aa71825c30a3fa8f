/*
 * Counts activities between their start and stop callbacks so the statistics tracker learns when
 * the app comes forward and when its last visible activity goes away. Each start records the
 * activity's hash code and calls onAppStart on the shared Statistics.tracker. Each stop of a
 * recorded activity removes that hash and lowers the count, and reaching zero calls
 * onAppBackground.
 */
package com.mivaro.newstatistics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.mivaro.newstatistics.tools.Logger;

import java.util.ArrayList;
import java.util.List;

final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    final Statistics.Builder builder;
    private static final String TAG = "StatisticsTools";
    int startedCount;
    /**
     * Holds activity hash codes as strings. A stop is counted only when its hash is found here, so
     * a stop for an activity whose start was never seen changes nothing.
     */
    List startedActivities;

    ActivityLifecycleTracker(Statistics.Builder builder) {
        startedCount = 0;
        startedActivities = new ArrayList();
        this.builder = builder;
    }


    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        Logger.debug(TAG, "onActivityCreated");

    }



    @Override
    public final void onActivityDestroyed(Activity activity) {
        Logger.debug(TAG, "onActivityDestroyed");
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        Logger.debug(TAG, "onActivityPaused");
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        Logger.debug(TAG, "onActivityResumed");
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        Logger.debug(TAG, "onActivityStarted");
        startedActivities.add(String.valueOf(activity.hashCode()));

        // Called on every start, not only the first. Statistics.tracker is read without a null
        // check, so it must be set before this callback is registered.
        Statistics.tracker.onAppStart();

        startedCount ++;
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        Logger.debug(TAG, "onActivityStopped");
        String activityHash = String.valueOf(activity.hashCode());
        if (startedActivities.contains(activityHash)) {
            startedActivities.remove(activityHash);
            startedCount --;
            if (startedCount == 0) {
                Logger.warn(TAG, "---app 处于后台了---");
                Statistics.tracker.onAppBackground();
            }
        }
    }
}
