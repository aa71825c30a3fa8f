/*
 * Keeps one tracker per process, built on the application context, and turns lifecycle calls and
 * track requests into queued events. Setters store identity and page fields, and record copies
 * them into every later event. onAppStart and onAppBackground keep the foreground flag and the
 * background time, which decide when a new session id is drawn. Every track method, the lifecycle
 * calls included, ends in record. record is synchronized on the instance together with the
 * lifecycle methods, so events are written one at a time.
 */
package com.mivaro.newstatistics.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.mivaro.newstatistics.tools.StatisticConstant.DataType;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

/**
 * Stamps each event with the app key, the visitor id (kept across restarts), the session id and
 * the user fields, and appends it as one JSON line to the local queue file QUEUE_FILE.
 */
public class StatisticsTracker {

    public static final String QUEUE_FILE = "statistics_queue";

    private static StatisticsTracker instance;

    private final Context context;
    private final String visitorId;
    /**
     * A new session id is drawn for each tracker instance, so a new process always starts a new
     * session; onAppStart replaces it after a long stay in the background.
     */
    private String sessionId = UUID.randomUUID().toString();
    /** Seconds in the background after which the next start opens a new session. */
    private long sessionTimeout = 30;
    private boolean foreground;
    /**
     * Elapsed-realtime milliseconds of the last onAppBackground call. 0 means the app has not gone
     * to the background since this tracker was built, so the first start never rotates the
     * session.
     */
    private long backgroundAt;
    // No uploader: events stay in the local queue.
    private boolean uploadEnabled;

    private String appKey;
    private String account;
    private String userName;
    private String userType;
    private String customTag;
    private Map userAttributes;
    private String pageName;
    private String pageEnd;
    private String terminal;
    private String channel;
    private String macAddress;
    private String abi;

    private StatisticsTracker(Context context) {
        this.context = context;
        // The visitor id is read from the private "statistics_visitor" preferences. On first run
        // it is generated and saved with apply, so every later instance reuses it until the app's
        // data is cleared.
        SharedPreferences prefs = context.getSharedPreferences("statistics_visitor", Context.MODE_PRIVATE);
        String vid = prefs.getString("vid", null);
        if (vid == null) {
            vid = UUID.randomUUID().toString();
            prefs.edit().putString("vid", vid).apply();
        }
        visitorId = vid;
    }

    public static synchronized StatisticsTracker getInstance(Context context) {
        if (instance == null) {
            instance = new StatisticsTracker(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Called on each activity start: the first one after launch or background records the app
     * start (in a new session when the background outlasted the timeout), each one a page view.
     */
    public synchronized void onAppStart() {
        // The foreground flag makes APPSTART fire once per return to the foreground, however many
        // activities start; the PAGEIN below is recorded on every call.
        if (!foreground) {
            foreground = true;
            // With the default timeout of 30, the limit is 30000 ms. Backgrounded at elapsed time
            // 100000 and started at 131000, the gap of 31000 exceeds it and a new session id is
            // drawn. At 130000 the gap equals the limit and the old session continues. Elapsed
            // realtime keeps wall-clock changes out of the gap.
            if (backgroundAt > 0 && SystemClock.elapsedRealtime() - backgroundAt > sessionTimeout * 1000) {
                sessionId = UUID.randomUUID().toString();
            }
            record(DataType.APPSTART, null, null, null);
        }
        record(DataType.PAGEIN, null, null, null);
    }

    public synchronized void onAppBackground() {
        foreground = false;
        // The background moment is stored before APPENDTIME is queued; the next onAppStart
        // measures the session gap from here.
        backgroundAt = SystemClock.elapsedRealtime();
        record(DataType.APPENDTIME, null, null, null);
    }

    public String getVisitorId() {
        return visitorId;
    }

    public void recordData(DataType dataType, String eventName, Map baseInfo, Map custom) {
        record(dataType, eventName, baseInfo, custom);
    }

    public void trackPageView(Map base, Map custom) {
        record(DataType.PAGEIN, null, base, custom);
    }

    public void trackPageStart(Map base) {
        record(DataType.ONRESUME, null, base, null);
    }

    /**
     * Records the ONPAUSE type; it adds no event type of its own.
     */
    public void trackEventMap(Map base, Map custom) {
        record(DataType.ONPAUSE, null, base, custom);
    }

    public void trackClick(Map base, Map custom) {
        record(DataType.CLICK, null, base, custom);
    }

    /**
     * Uses the CLICK type, like trackClick, with the page map as base and the click map as ext.
     */
    public void trackViewEvent(Map page, Map click) {
        record(DataType.CLICK, null, page, click);
    }

    public void trackEventWithExtras(Map base, Map custom) {
        record(DataType.CUSTOMEEVENT, null, base, custom);
    }

    public void trackCustom(Map custom) {
        record(DataType.CUSTOMEEVENT, null, null, custom);
    }

    public void trackPlayback(Map base, Map custom) {
        record(DataType.PLAY, null, base, custom);
    }

    private synchronized void record(DataType type, String eventName, Map base, Map custom) {
        try {
            JSONObject event = new JSONObject();
            // Android's JSONObject.put removes the key when the value is null, so each unset field
            // is left out of the line instead of being written as null.
            event.put("type", type == null ? null : type.name());
            event.put("name", eventName);
            event.put("ts", System.currentTimeMillis());
            event.put("appkey", appKey);
            event.put("vid", visitorId);
            event.put("sid", sessionId);
            event.put("account", account);
            event.put("username", userName);
            event.put("usertype", userType);
            event.put("tag", customTag);
            event.put("page", pageName);
            event.put("pageend", pageEnd);
            event.put("terminal", terminal);
            event.put("channel", channel);
            event.put("mac", macAddress);
            event.put("abi", abi);
            // The optional maps are nested under their own keys only when present. Building a
            // JSONObject from a Map can throw, and the catch below handles that too.
            if (userAttributes != null) event.put("userattrs", new JSONObject(userAttributes));
            if (base != null) event.put("base", new JSONObject(base));
            if (custom != null) event.put("ext", new JSONObject(custom));
            // The queue file is opened in append mode for each event and closed right after. Each
            // event is therefore one UTF-8 line ending in a newline, and earlier lines stay in
            // place.
            try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), QUEUE_FILE), true)) {
                out.write((event.toString() + "\n").getBytes(StandardCharsets.UTF_8));
            }
            Logger.debug("StatisticsTracker", "queued " + event);
        } catch (Exception e) {
            // Any failure, in building the JSON or in writing the file, drops only this event. It
            // is logged at error level, which Logger emits even when debug is off.
            Logger.error("StatisticsTracker", "event not queued", e);
        }
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setUploadEnabled(boolean enable) {
        this.uploadEnabled = enable;
    }

    /**
     * Takes seconds; onAppStart multiplies by 1000 before comparing with elapsed milliseconds, and
     * the new value applies from the next start.
     */
    public void setSessionTimeout(long seconds) {
        this.sessionTimeout = seconds;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setCustomTag(String tag) {
        this.customTag = tag;
    }

    public void setUserAttributes(Map attributes) {
        this.userAttributes = attributes;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setPageEnd(String pageEnd) {
        this.pageEnd = pageEnd;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setAbi(String abi) {
        this.abi = abi;
    }
}
