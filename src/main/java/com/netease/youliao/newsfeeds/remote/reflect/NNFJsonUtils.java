/*
 * Serializes any object to a JSON string with fastjson.
 */
package com.netease.youliao.newsfeeds.remote.reflect;

import com.alibaba.fastjson.JSON;

public class NNFJsonUtils {
    public static String toJson(Object obj) {
        return JSON.toJSONString(obj);
    }
}
