package com.drabetro.cloud.statistics;

import android.content.Context;

import com.mivaro.newstatistics.Statistics;
import com.mivaro.newstatistics.tools.StatisticConstant;

import java.util.HashMap;
import java.util.Map;

/**
 * Records how long a content was read, as a "read_duration" event of the app's statistics.
 */
public class ReadDurationTracker {

    private static final ReadDurationTracker INSTANCE = new ReadDurationTracker();

    public static ReadDurationTracker getInstance() {
        return INSTANCE;
    }

    /** durationMs: the time on the content's screen; extra and state go along as given. */
    public void track(Context context, int appid, String contentId, String title, long durationMs, String siteId,
                      String pageSource, String extra, String state, String videoType, String thumbRatio) {
        Map<String, String> base = new HashMap<>();
        base.put("contentid", contentId);
        base.put("appid", String.valueOf(appid));
        base.put("siteid", siteId);
        Map<String, String> custom = new HashMap<>();
        custom.put("title", title);
        custom.put("duration", String.valueOf(durationMs));
        custom.put("pagesource", pageSource);
        custom.put("extra", extra);
        custom.put("state", state);
        custom.put("video_type", videoType);
        custom.put("thumb_ratio", thumbRatio);
        Statistics.recordData(context, StatisticConstant.DataType.CUSTOMEEVENT, "read_duration", base, custom);
    }
}
