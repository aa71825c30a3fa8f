/*
 * Decodes statistics reports that web pages send as query strings and turns them into calls on the
 * static Statistics API. dispatchUrl splits the string into URL-decoded key-value pairs and routes
 * on the t value. Some codes go straight to Statistics; others pass through a helper that copies a
 * fixed list of keys, expands a JSON ext value and splits a dot-separated safp path into page
 * fields. Code 100 carries a JSON array of events in evdlArr, and JsEvent parses it into one
 * playback call per event.
 */
package com.mivaro.newstatistics.jsbridge;

import android.text.TextUtils;

import com.mivaro.newstatistics.Statistics;
import com.mivaro.newstatistics.tools.JsonUtils;
import com.mivaro.newstatistics.tools.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsDecoder {
    public static void dispatchUrl(String url) {

        try {
            // Strings without a t= pair, or of three characters or fewer, are ignored.
            if (TextUtils.isEmpty(url) || !url.contains("t=") || url.length() <= 3) {
                return;
            }

            String[] parms = url.split("&");
            Map map = new HashMap();
            String[] arr = null;
            for (String parm : parms) {
                if (parm == null) {
                    continue;
                }

                // Only pairs with exactly one '=' are kept: "x=" splits to one part and "a=b=c" to
                // three, so both are dropped. Keys are used as they are, while values are
                // URL-decoded.
                arr = parm.split("=");
                if(arr.length == 2) {
                    map.put(arr[0], urlDecode(arr[1]));
                }
            }
            Logger.info("JSDecoder", "url decode :" + map);

            if (map.isEmpty()) {
                return;
            }

            // With no t pair, t is null and the switch throws; the catch below logs it and nothing
            // is sent.
            String t = (String) map.get("t");
            // For example, "t=2&pn=home&safp=a.b.c.d" yields {t: "2", pn: "home", safp: "a.b.c.d"}
            // and goes to reportClickEvent.
            switch (t) {
                case "1" :
                    Statistics.trackPageStart(map);
                    break;
                case "2" :
                    reportClickEvent(map);
                    break;
                case "13" :
                    // Code 13 sends only pn (as curl), eid and evi, and skips any of them that are
                    // missing.
                    Map coustomMap = new HashMap();
                    String curl = (String) map.get("pn");
                    if (curl != null) coustomMap.put("curl", curl);

                    String eid = (String) map.get("eid");
                    if (eid != null) coustomMap.put("eid", eid);

                    String evi = (String) map.get("evi");
                    if (evi != null) coustomMap.put("evi", evi);

                    Statistics.trackEventNoExtras(coustomMap);
                    break;
                case "14" :
                    reportPageStart(map);
                    break;
                case "15" :
                    reportPageEnd(map);
                    break;
                case "22" :
                    reportPlayback(map);
                    break;
                case "100" :
                    reportEvents(map);
                    break;
                default:
                    break;
            }
        } catch (Throwable e) {
            // Any exception, including decoding and JSON errors from the helpers, ends the
            // dispatch here and is only logged.
            Logger.error("JSDecoder", e.toString(), e);
        }
    }

    private static void reportEvents(Map map) {
        // 只取出其中的 evdlArr 使用
        String evdlArr = (String) map.get("evdlArr");
        List jsEvents = JsEvent.parseList(evdlArr);

        for(Object jsEvent : jsEvents) {
            JsEvent event = (JsEvent) jsEvent;
            Map pageMap = new HashMap();
            Map clickMap = new HashMap();
            if (event.pageUrl != null) pageMap.put("curl", event.pageUrl);
            if (event.eventName != null) clickMap.put("name", event.eventName);
            if (event.eventId != null) clickMap.put("id", event.eventId);
            if (event.targetUrl != null) clickMap.put("targeturl", event.targetUrl);
            //拆解safp
            if (event.spmPath != null) {
                clickMap.put("safp", event.spmPath);
                // Padding a trailing dot keeps the last, empty segment. split drops trailing empty
                // strings, so "a.b.c." would give three parts, while "a.b.c. " gives four, and
                // trim then turns the last part into an empty exp.
                String spmPath = event.spmPath.endsWith(".") ? event.spmPath + " " : event.spmPath;
                String[] arr = spmPath.split("\\.");
                // Only a four-part path fills pageid, mdl and exp from parts 1 to 3. Part 0 is not
                // used, and any other length leaves these out of the page map.
                if (arr != null && 4 == arr.length) {
                    pageMap.put("pageid", arr[1]);
                    pageMap.put("mdl", arr[2]);
                    pageMap.put("exp", arr[3].trim());
                }
            }

            Map extras = event.getExtras();
            // Extra keys from ext are added last, so they replace name, id, targeturl or safp when
            // the names match.
            if (extras != null) clickMap.putAll(extras);

            // Each event becomes one playback call, which adds viewtp to the page map.
            Statistics.trackPlayback(pageMap, clickMap);
        }
    }

    /**
     * Holds one element of the evdlArr array. A missing key leaves its field null.
     */
    private static final class JsEvent {
        public String pageUrl;
        public String spmPath;
        public String eventName;
        public String eventId;
        public String targetUrl;
        public String extJson;

        private JsEvent(JSONObject jsonObject) {
            this.pageUrl = getJsonString(jsonObject, "pn");
            this.spmPath = getJsonString(jsonObject, "safp");
            this.eventName =  getJsonString(jsonObject, "name");
            this.eventId = getJsonString(jsonObject, "id");
            this.targetUrl = getJsonString(jsonObject, "targeturl");
            this.extJson = getJsonString(jsonObject, "ext");
            // ext is decoded again here, on top of the decoding that dispatchUrl already applied
            // to the whole evdlArr value.
            if (extJson != null) this.extJson = urlDecode(extJson);
        }

        /**
         * Returns null when ext is missing, is not a JSON object or has no keys, since the map is
         * created only on the first key. Values are read with getString.
         */
        public final Map getExtras() {
            Map resultMap = null;
            try {
                JSONObject jsonObject = new JSONObject(extJson);
                Iterator<String> keys = jsonObject.keys();

                while (keys.hasNext()) {
                    String key = keys.next();
                    if (resultMap == null) resultMap = new HashMap();
                    resultMap.put(key, jsonObject.getString(key));
                }
            } catch (Exception ex) {

            }
            return resultMap;
        }

        /**
         * Elements that are not JSON objects pass null to the constructor, where getJsonString
         * yields null for every field, so they become events with no data. Text that is not a JSON
         * array is logged and gives an empty list. An error partway through keeps the events
         * parsed before it.
         */
        public static List parseList(String jsonText) {
            List list = new ArrayList();
            try {
                JSONArray jsonArray = new JSONArray(jsonText);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    JsEvent event = new JsEvent(jsonObject);
                    list.add(event);
                }
            } catch (Exception ex) {
                Logger.error("JSDecoder", ex.toString(), ex);
            }

            return list;
        }
    }

    /**
     * Returns null when the key is absent or when json itself is null, since either case throws
     * inside the try.
     */
    private static String getJsonString(JSONObject json, String key) {
        try {
            return json.getString(key);
        } catch (Exception exception) {

        }

        return null;
    }

    /**
     * Copies only the listed keys into the base map. The ext entries and cate go into the extras,
     * pn goes into the base map as curl, and both maps are then forwarded through
     * trackEventWithExtras.
     */
    private static void reportPlayback(Map map) {
        Object param;
        String[] baseParams = {"psr", "vdid", "pgnt", "ptp", "chge", "isps", "plid", "pt", "br", "heartbeat", "actionevent", "playspeed", "lastvvid"};
        Map mapBase = new HashMap();
        for (String key : baseParams) {
            Object value;
            if ((value = map.get(key)) != null) {
                mapBase.put(key, value);
            }
        }
        Map mapExt = new HashMap();
        param = map.get("ext");
        if (param != null) mapExt.putAll(JsonUtils.toMap((String) param));
        param = map.get("cate");
        if (param != null) mapExt.put("cate", param);

        param = map.get("pn");
        if (param != null) mapBase.put("curl", param);

        Statistics.trackEventWithExtras(mapBase, mapExt);
    }

    /**
     * Keeps only the listed page-start keys and forwards them as a page view. Any other key, pn
     * included, is dropped.
     */
    private static void reportPageStart(Map map) {
        String[] baseParams = {"vdid", "pdl", "dgbt", "plid", "pbt", "pbc", "ptp", "br", "chge", "pgnt", "ctp", "pt", "pte", "psr", "dgc", "adls", "isps", "cate"};
        Map mapBase = new HashMap();
        for (String key : baseParams) {
            Object value;
            if ((value = map.get(key)) != null) {
                mapBase.put(key, value);
            }
        }

        Statistics.trackPageView(mapBase);
    }

    /**
     * The whitelisted keys and the ext entries form the event map, and ext entries replace
     * whitelisted ones of the same name. safp is also kept in that map as given.
     */
    private static void reportClickEvent(Map map) {
        String[] baseParams = {"env", "mdl", "text", "tid", "title", "tname", "tpath"};
        Map mapBase = new HashMap();
        for (String key : baseParams) {
            Object value;
            if ((value = map.get(key)) != null) {
                mapBase.put(key, value);
            }
        }

        Object ext = map.get("ext");
        if (ext != null) {
            Map mapExt = JsonUtils.toMap((String)ext);
            mapBase.putAll(mapExt);
        }

        //拆解SAFP
        Map page = new HashMap();
        Object safp = map.get("safp");
        if(safp!=null){
            // Uses the same trailing-dot padding as reportEvents, but the fourth part goes to upi
            // instead of exp.
            String[] safpArr =  ((String)safp).endsWith(".")?(((String)safp)+" ").split("\\."):((String)safp).split("\\.");
            if(safpArr!=null&&4==safpArr.length){
                page.put("pageid",safpArr[1]);
                page.put("mdl",safpArr[2]);
                page.put("upi",safpArr[3].trim());
            }
            mapBase.put("safp", safp);
        }

        Object url = map.get("pn");
        if(url != null){
            page.put("curl",url);
        }

        // trackViewEvent adds viewtp to the page map. That map may hold only curl, or be empty,
        // when safp does not have four parts.
        Statistics.trackViewEvent(page, mapBase);
    }

    /**
     * Returns the empty string only if UTF-8 is unsupported. A malformed % escape throws
     * IllegalArgumentException to the caller.
     */
    private static String urlDecode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.error("JSDecoder", e.toString(), e);
        }
        return "";
    }

    /**
     * Whitelist for page-end reports. The result is sent through trackEventMap, which adds viewtp.
     */
    private static void reportPageEnd(Map map) {
        String[] baseParams = {"vdid", "pdl", "dgbt","plid","pbt","pbc","ptp","br","chge","pgnt","ctp", "psts","cdnip","bwtp","dgbc","cate"};
        Map mapBase = new HashMap();
        for (String key : baseParams) {
            Object value;
            if ((value = map.get(key)) != null) {
                mapBase.put(key, value);
            }
        }

        Statistics.trackEventMap(mapBase);
    }
}
