/*
 * Sends user-activity events to SHWAnalytics through one lazily created instance. Each public
 * report method gets a base map from buildParams, adds its event-specific keys, and passes the map
 * to report. report logs the event as JSON and then records it. Events raised before enable is
 * called are dropped, not queued.
 */
package com.drabetro.cloud.gservice.stats;

import android.support.v4.util.ArrayMap;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.utils.LogUtils2;
import com.drabetro.ctmediacloud.util.FastJsonTools;
import com.drabetro.ctmediacloud.util.NetworkUtil;
import com.nortato.util.AppContext;
import com.nortato.util.StringUtils2;
import com.shuwen.analytics.SHWAnalytics;

/**
 * Builds parameters for visit, praise, forward, comment and video-play events. Each event goes to
 * SHWAnalytics only after enable() has been called.
 */
public class StatisticsReporter {

    private static StatisticsReporter instance;
    /**
     * Starts false and is only ever set to true, so no method turns reporting off again.
     */
    private boolean enabled = false;

    public static StatisticsReporter getInstance() {
        if (instance == null) {
            instance = new StatisticsReporter();
        }
        return instance;
    }

    /**
     * out selects the event key. True sends "leave" and false sends "comeIn", both with the same
     * parameters.
     */
    public void reportVisit(String contentId, String url, boolean out) {
        ArrayMap<String, String> params = buildParams(contentId, url);
        if (out) {
            report("leave", params);
        } else {
            report("comeIn", params);
        }
    }

    public void reportPraise(String contentId, String url) {
        report("praise", buildParams(contentId, url));
    }

    public void reportForward(String contentId, String url) {
        report("forward", buildParams(contentId, url));
    }

    /**
     * The page url goes out twice: under "url" when it is not empty, and always under "targetUrl".
     */
    public void reportComment(String contentId, String url, String comment) {
        ArrayMap<String, String> params = buildParams(contentId, url);
        params.put("comment", comment);
        params.put("targetUrl", url);
        report("comment", params);
    }

    public void reportPlayVideo(String contentId, String url, String videoUrl) {
        ArrayMap<String, String> params = buildParams(contentId, url);
        params.put("videoUrl", videoUrl);
        report("playVideo", params);
    }


    public void enable() {
        enabled = true;
    }

    private void report(String key, ArrayMap<String, String> params) {
        if (enabled) {
            // Logging failures, such as a JSON conversion error, are caught so they never stop the
            // event from being recorded.
            try {
                LogUtils2.log("hhw", "新华智云信息上报：key = " + key + "     |    " + FastJsonTools.createJsonString(params));
            } catch (Exception e) {
                e.printStackTrace();
            }
            SHWAnalytics.recordEvent(key, params, true);
        }
    }

    private ArrayMap<String, String> buildParams(String contentId, String url) {
        ArrayMap<String, String> params = new ArrayMap<>();
        // userId and ip are read again for each event, so each event carries the current member
        // and local address.
        params.put("userId", AccountUtils.getMemberId(AppContext.getContext()));
        params.put("ip", NetworkUtil.getLocalIP());
        params.put("targetId", contentId);
        // When url is empty, "url" is left out of the map rather than sent blank.
        if (!StringUtils2.isEmpty(url)) params.put("url", url);
        // 当前应用对应的 后台站点ID
        params.put("siteId", "10028");
        return params;
    }
}
