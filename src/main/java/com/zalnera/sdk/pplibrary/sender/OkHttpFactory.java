/*
 * Keeps one process-wide OkHttpClient, built on first use with 30-second connect, read and write
 * timeouts and a response cache in a "pp-http" folder under the app cache directory; internal
 * builds also log headers. HttpSenderProxy takes this client for every request, and cleanCache
 * empties its cache. PpSdkConfig.application must be set before the first getClient call.
 */
package com.zalnera.sdk.pplibrary.sender;

import com.zalnera.sdk.pplibrary.common.PpSdkConfig;
import com.zalnera.sdk.pplibrary.common.SettingConfig;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.OkHttpClient;

public class OkHttpFactory {
    private final static String TAG = OkHttpFactory.class.getSimpleName();
    private static OkHttpFactory instance = new OkHttpFactory();

    private OkHttpClient client = null;
    private OkHttpFactory() {

    }

    /**
     * 获取OkHttpFactory的单例
     *
     * @return 获取OkHttpFactory的单例
     */
    public static OkHttpFactory getInstance() {
        return instance;
    }


    /**
     * 获取client的单例
     *
     * @return 获取client的单例
     */
    public OkHttpClient getClient() {
        // The lock is taken only while client is still null, and the second check stops two
        // threads that both saw null from each building a client.
        if (null == client) {
            synchronized (OkHttpFactory.class) {
                if (null == client) {
                    OkHttpClient.Builder builder = new OkHttpClient()
                            .newBuilder()
                            .connectTimeout(30L, TimeUnit.SECONDS);

                    builder.readTimeout(30L, TimeUnit.SECONDS)
                            .writeTimeout(30L, TimeUnit.SECONDS)
                            .cache(new Cache(new File(PpSdkConfig.application.getCacheDir(), "pp-http"), 10L * 1024 * 1024));

                    if (SettingConfig.internal) {
                        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
                        // HEADERS logs request and response lines and headers, not bodies.
                        logging.setLevel(HttpLoggingInterceptor.Level.HEADERS);
                        builder.addInterceptor(logging);
                    }
                    client = builder.build();
                }
            }
        }
        return client;
    }
    /**
     * Goes through getClient, so calling it first builds the client; evictAll removes every cached
     * response, and an IOException is only printed.
     */
    public void cleanCache() {
        Cache cache = getClient().cache();

        try {
            cache.evictAll();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
