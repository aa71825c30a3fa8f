/*
 * Serializes any object to a JSON string with fastjson's JSON.toJSONString.
 */
package com.drabetro.ctmediacloud.util;

import com.alibaba.fastjson.JSON;

public class FastJsonTools {

    public static String createJsonString(Object object) {
        return JSON.toJSONString(object);
    }
}
