/*
 * Stores and reads news lists as JSON strings in one private preferences file, keyed by list name
 * and channel tag.
 */
package com.netease.youliao.newsfeeds.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.netease.youliao.newsfeeds.model.NNFNewsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Per-channel lists (banners, tops) kept as JSON in preferences.
 */
public class NewsCacheUtils {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("nnf_news_cache", Context.MODE_PRIVATE);
    }

    public static List<NNFNewsInfo> getCachedList(Context context, String key, String channelTag) {
        // Key "k" with channel "c" is stored under "k_c".
        String json = prefs(context).getString(key + "_" + channelTag, null);
        // A missing entry gives a new empty list, so this path never returns null.
        return json == null ? new ArrayList<NNFNewsInfo>() : JSON.parseArray(json, NNFNewsInfo.class);
    }

    public static void putCachedList(Context context, String key, String channelTag, List<NNFNewsInfo> list) {
        // apply writes to disk in the background; later reads through the same preferences see the
        // new value at once.
        prefs(context).edit().putString(key + "_" + channelTag, JSON.toJSONString(list)).apply();
    }
}
