/*
 * Exposes the static entry points of the statistics library and forwards each call to a shared
 * StatisticsTracker. The tracker stays null until Builder.start succeeds, and before then every
 * forwarding method returns without effect, or returns null. A caller gets the single Builder
 * through getBuilder, sets the app key, interval and debug flag, then calls start, which
 * configures ConfigStore, obtains the tracker and registers the activity lifecycle tracker. Most
 * track methods write a viewtp entry into the caller's map before forwarding, so those maps are
 * changed and must not be null.
 */
package com.mivaro.newstatistics;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.mivaro.newstatistics.config.ConfigStore;
import com.mivaro.newstatistics.tools.StatisticConstant;
import com.mivaro.newstatistics.tools.Logger;
import com.mivaro.newstatistics.tools.StatisticsTracker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Statistics {

    private static volatile Statistics instance;

    private static Builder builder;

    private static ConfigStore store;

    /**
     * Set only by Builder.start. ActivityLifecycleTracker reads it directly, as do the methods
     * below.
     */
    static StatisticsTracker tracker;

    //h5的上传参数都统一使用该值.
    private static String h5ViewType = "h5";
    /**
     * Used by trackEvent for native clicks, while the map-based methods write the h5 value
     * instead.
     */
    public static String viewTypeNative = "native";
    /**
     * Double-checked locking on the volatile field creates one instance, and its constructor fills
     * the static builder, so every getBuilder call returns the same Builder.
     */
    private static Statistics getInstance() {
        if (instance == null) {
            synchronized (Statistics.class) {
                if (instance == null) {
                    instance = new Statistics();
                }
            }
        }
        return instance;
    }

    private Statistics() {
        builder = new Builder();
    }

    public static Builder getBuilder() {
        Log.i("StatisticsTools", "init statistics build");
        getInstance();
        return builder;
    }


    public static void onAppStart(){
        if (tracker == null) {
            return;
        }
        Logger.debug("StatisticsService", "-setAppStart()-");
        tracker.onAppStart();
    }

    /**
     * 设置帐号。
     *
     * @param account 帐号ID
     */

    public static void setAccount(String account) {
        if (tracker == null) {
            return;
        }
        tracker.setAccount(account);
    }

    /**
     * 设置用户名称。
     *
     * @param userName 用户名称
     */
    public static void setUserName(String userName) {
        if (tracker == null) {
            return;
        }
        tracker.setUserName(userName);
    }

    /** 用户类型（"1" VIP，"0" 其他） */
    public static void setUserType(String userType) {
        if (tracker == null) {
            return;
        }
        tracker.setUserType(userType);
    }

    public static void setUserAttributes(Map<String, String> attributes) {
        if (tracker == null) {
            return;
        }
        tracker.setUserAttributes(attributes);
    }

    public static void setTerminal(String terminal) {
        if (tracker == null) {
            return;
        }
        tracker.setTerminal(terminal);
    }

    public static void setChannel(String channel) {
        if (tracker == null) {
            return;
        }
        tracker.setChannel(channel);
    }

    public static void setMacAddress(String mac) {
        if (tracker == null) {
            return;
        }
        tracker.setMacAddress(mac);
    }

    public static void setAbi(String abi) {
        if (tracker == null) {
            return;
        }
        tracker.setAbi(abi);
    }

    public static void setCustomTag(String tag) {
        if (tracker == null) {
            return;
        }
        tracker.setCustomTag(tag);
    }


    /**
     * The context is not passed on; only the data type, event name and the two maps reach the
     * tracker.
     */
    public static void recordData(Context context, StatisticConstant.DataType dataType, String eventName, Map baseInfoMap, Map customMap) {
        if (tracker == null) {
            return;
        }
        tracker.recordData(dataType,eventName, baseInfoMap, customMap);
    }

    public static void setPageName(String pageName) {
        if (tracker == null) {
            return;
        }
        tracker.setPageName(pageName);
    }

    /**
     * 记录页面浏览，参数中会写入 viewtp。
     *
     * @param pv_refCustom 页面参数，不能为 null
     */
    public static void trackPageView(Map pv_refCustom) {
        if (tracker == null) {
            return;
        }
        pv_refCustom.put("viewtp", h5ViewType);
        tracker.trackPageView(pv_refCustom, null);
    }


    /**
     * Unlike trackPageView, this passes no second argument. The caller's map gets viewtp set to
     * h5, so it must not be null.
     */
    public static void trackPageStart(Map pv_refCustom) {
        if (tracker == null) {
            return;
        }
        pv_refCustom.put("viewtp", h5ViewType);
        tracker.trackPageStart(pv_refCustom);
    }

    public static void setPageEnd(String pageId) {
        if (tracker == null) {
            return;
        }
        tracker.setPageEnd(pageId);
    }

    public static void setSessionTimeout(long interval) {
        if (tracker == null) {
            return;
        }
        tracker.setSessionTimeout(interval);
    }

    /**
     * 记录事件，基础参数中会写入 viewtp。
     *
     * @param event_refBaseinfo 事件基础参数
     * @param event_refCustom   事件自定义参数
     */
    public static void trackEventWithExtras(Map event_refBaseinfo, Map event_refCustom) {
        if (tracker == null) {
            return;
        }
        event_refBaseinfo.put("viewtp", h5ViewType);
        tracker.trackEventWithExtras(event_refBaseinfo, event_refCustom);
    }

    /**
     * 记录自定义事件
     *
     * @param event_refCustom 自定义参数
     */
    public static void trackCustom(Map event_refCustom) {
        if (tracker == null) {
            return;
        }
        // The map is forwarded unchanged, without a viewtp entry.
        tracker.trackCustom(event_refCustom);
    }


    /***
     * 记录播放类数据，基础参数中会写入 viewtp。
     * @param newplayback_refBaseinfo 基础参数
     * @param newplayback_refCustom 自定义数据
     */
    public static void trackPlayback(Map newplayback_refBaseinfo, Map newplayback_refCustom) {
        if (tracker == null) {
            return;
        }
        newplayback_refBaseinfo.put("viewtp", h5ViewType);
        tracker.trackPlayback(newplayback_refBaseinfo, newplayback_refCustom);
    }



    /**
     * Returns null before start. After start it returns a new map that holds the tracker's visitor
     * id under vid.
     */
    public static Map getVisitorParams() {
        if (tracker == null) {
            return null;
        }
        Map params = new HashMap();
        params.put("vid", tracker.getVisitorId());
        return params;
    }



    /**
     * Builds the click record itself instead of changing the caller's map. A null or empty clickId
     * drops the call, a null map becomes an empty JSON object and a null page name becomes an
     * empty string. So trackEvent("btn", null, null) sends {eid: "btn", curl: "", evi: {}, viewtp:
     * "native"} with an empty extras map.
     */
    public static void trackEvent(String clickId, String clickPageName, Map clickRefCustom) {
        if(Statistics.tracker == null){
            return;
        }

        boolean valiableParams = !(TextUtils.isEmpty(clickId));
        if (!valiableParams) {
            return;
        }
        clickRefCustom = clickRefCustom == null ? new HashMap() : clickRefCustom;
        clickPageName = TextUtils.isEmpty(clickPageName) ? "" : clickPageName;
        Map complete = new HashMap();
        complete.put("eid", clickId);
        complete.put("curl", clickPageName);
        // The custom map is wrapped as a JSONObject so it travels as a single evi value.
        complete.put("evi", new JSONObject(clickRefCustom));
        complete.put("viewtp", Statistics.viewTypeNative);
        tracker.trackClick(complete,new HashMap());
    }

    /**
     * 记录事件，参数中会写入 viewtp。
     *
     * @param clickRefCustom 事件参数
     */
    public static void trackEventMap(Map clickRefCustom) {
        if (tracker == null) {
            return;
        }
        clickRefCustom.put("viewtp", h5ViewType);
        tracker.trackEventMap(clickRefCustom, null);
    }




    /**
     * Sends the map as the click's base data with an empty extras map, after setting viewtp to h5.
     * The map must not be null.
     */
    public static void trackEventNoExtras(Map clickmap) {
        if (tracker == null) {
            return;
        }
        clickmap.put("viewtp", h5ViewType);
        tracker.trackClick(clickmap, new HashMap());
    }

    /**
     * Only the page map receives viewtp; the event map is forwarded as given.
     */
    public static void trackViewEvent(Map pv_refCustom, Map event_refCustom) {
        if (tracker == null) {
            return;
        }
        pv_refCustom.put("viewtp", h5ViewType);
        tracker.trackViewEvent(pv_refCustom, event_refCustom);
    }


    /**
     * Does nothing; the argument is ignored.
     */
    @Deprecated
    public static void setNextPageInfo(String url) {

    }

    @Deprecated
    public static void setNextPageExpId(String expid) {

    }

    /**
     * Collects settings until start is called. The constructor creates the lifecycle tracker up
     * front and hands it this builder.
     */
    public static class Builder {
        private int uploadInterval = 1;
        private String appKey = "";
        private boolean debugEnabled;
        /**
         * start passes this value to the tracker's upload switch; it begins as false.
         */
        private boolean enableUpload = false;
        private int mode = 0;
        private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

        public Builder() {
            lifecycleCallbacks = new ActivityLifecycleTracker(this);
        }

        /**
         * 设置推送间隔时间，目前不做验证和限制。
         *
         * @param interval 推送间隔
         */
        public Builder setUploadInterval(int interval) {
            this.uploadInterval = interval;
            return this;
        }

        /**
         * 设置appkey
         *
         * @param key appkey
         */
        public Builder setAppKey(String key) {
            this.appKey = key;
            return this;
        }

        public Builder setDebug(boolean enable) {
            this.debugEnabled = enable;
            return this;
        }

        /**
         * An empty app key stops here with only a warning and leaves tracker null, so every static
         * call stays a no-op. Otherwise the ConfigStore is configured first and the tracker then
         * gets the key and upload flag. The lifecycle callbacks are registered last, because their
         * start handler uses Statistics.tracker without a null check.
         */
        public void start(Application application) {
            Log.i("StatisticsTools", "start statistics");
            if (TextUtils.isEmpty(appKey)) {
                Log.w("StatisticsTools", "appKey 参数有误，检查后重试！");
                return;
            }

            Context applicationContext = application.getApplicationContext();
            Logger.setDebug(this.debugEnabled);
            store = ConfigStore.getInstance(applicationContext);
            store.setMode(mode);
            store.setUploadInterval(uploadInterval);
            tracker = StatisticsTracker.getInstance(applicationContext);
            tracker.setAppKey(appKey);
            tracker.setUploadEnabled(enableUpload);

            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
            Log.i("StatisticsTools", "start statistics finish");
        }

    }




}
