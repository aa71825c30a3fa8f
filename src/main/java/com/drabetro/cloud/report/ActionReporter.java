/*
 * Sends one named action to Statistics.trackEvent along with url and a parameter map. It uses one
 * eagerly created instance.
 */
package com.drabetro.cloud.report;

import android.content.Context;

import com.mivaro.newstatistics.Statistics;

import java.util.HashMap;
import java.util.Map;

/**
 * A user action on a content (e.g. "comment"), recorded as an event of the app's statistics.
 */
public class ActionReporter {

    private static final ActionReporter INSTANCE = new ActionReporter();

    public static ActionReporter getInstance() {
        return INSTANCE;
    }

    public void report(Context context, String action, String id, String title, String url, String targetId,
                       int contentType, Map<String, String> extra) {
        Map<String, Object> params = new HashMap<>();
        if (extra != null) {
            // The extras go in first, so the fixed keys put below overwrite any extra with the
            // same name. For example, extra {"id":"x"} with id "42" sends "42".
            params.putAll(extra);
        }
        params.put("id", id);
        params.put("title", title);
        params.put("targetid", targetId);
        // contentType is stored as an Integer, not a string; the map holds Objects.
        params.put("contenttype", contentType);
        Statistics.trackEvent(action, url, params);
    }
}
