package com.netease.youliao.newsfeeds.utils;

import com.netease.youliao.newsfeeds.BuildConfig;

public class AppUtils {
    /**
     * SDK version sent with requests.
     */
    public static String getVersion() {
        return BuildConfig.VERSION_NAME;
    }
}
