package com.netease.youliao.newsfeeds.core;

import android.content.Context;

import com.netease.youliao.newsfeeds.http.core.HttpClient;

/**
 * The SDK's context and settings. Server base URL, app key and secret are system properties.
 */
public class SdkCore {

    public static final String BASE_URL = "newsfeed.base.url";
    public static final String APP_KEY = "newsfeed.app.key";
    public static final String APP_SECRET = "newsfeed.app.secret";

    private static final SdkCore INSTANCE = new SdkCore();

    Context context;

    public static SdkCore getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public String getAppKey() {
        return System.getProperty(APP_KEY, "newsfeed-app-key");
    }

    public String getSecret() {
        return System.getProperty(APP_SECRET, "newsfeed-app-secret");
    }

    public HttpClient getHttpClient() {
        return new HttpClient(System.getProperty(BASE_URL, "http://localhost:8091/"), 10000);
    }

    /**
     * Action uploads may carry many records, so they wait longer.
     */
    public HttpClient getUploadHttpClient() {
        return new HttpClient(System.getProperty(BASE_URL, "http://localhost:8091/"), 30000);
    }
}
