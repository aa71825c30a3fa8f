package com.drabetro.cloud.gservice.stats;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.drabetro.cloud.entities.NewItem;
import com.nortato.util.AppContext;

/**
 * Behaviour tracking of the screens (a video shown, a praise, a comment, a service tapped), handed
 * on to StatisticsReporter. Service taps are also counted locally, one count per service name.
 */
public class ServiceClickTracker {

    public static final String CLICK_PREFS = "service_clicks";

    private static ServiceClickTracker instance;

    public static synchronized ServiceClickTracker getInstance() {
        if (instance == null) {
            instance = new ServiceClickTracker();
        }
        return instance;
    }

    /**
     * A content a screen shows: a play event when it has a video, a visit (or leave) otherwise.
     */
    public void track(String label, String contentId, String title, String extra, int appid, String shareUrl,
                      String videoUrl, boolean out) {
        if (!TextUtils.isEmpty(videoUrl)) {
            StatisticsReporter.getInstance().reportPlayVideo(contentId, shareUrl, videoUrl);
        } else {
            StatisticsReporter.getInstance().reportVisit(contentId, shareUrl, out);
        }
    }

    /**
     * An action on a list item: "点赞" is a praise, anything else a forward.
     */
    public void track(NewItem item, String action) {
        if ("点赞".equals(action)) {
            StatisticsReporter.getInstance().reportPraise(item.getContentid(), item.getUrl());
        } else {
            StatisticsReporter.getInstance().reportForward(item.getContentid(), item.getUrl());
        }
    }

    /**
     * A comment sent on a content.
     */
    public void track(String label, String contentId, int contentType, String comment, String channelName) {
        StatisticsReporter.getInstance().reportComment(contentId, channelName, comment);
    }

    /**
     * A tap on a service of the service hall.
     */
    public void recordClick(String serviceName) {
        SharedPreferences prefs = AppContext.getContext().getSharedPreferences(CLICK_PREFS, Context.MODE_PRIVATE);
        prefs.edit().putInt(serviceName, prefs.getInt(serviceName, 0) + 1).apply();
        StatisticsReporter.getInstance().reportVisit(serviceName, "", false);
    }
}
