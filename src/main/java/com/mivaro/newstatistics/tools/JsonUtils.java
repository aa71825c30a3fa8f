package com.mivaro.newstatistics.tools;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JsonUtils {

    /**
     * A JSON object as a map of strings; bad or empty input gives an empty map.
     */
    public static Map toMap(String json) {
        Map map = new HashMap();
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.getString(key));
            }
        } catch (Exception e) {
            Logger.warn("JsonUtils", "not a json object: " + json);
        }
        return map;
    }
}
