/*
 * Runs one HTTP request synchronously. The constructor derives a per-request client from a lazily
 * built shared base client and applies the Builder's timeouts, redirect flags and cookie choice.
 * It then builds a Request that is a POST when a body was set and a GET otherwise. When cookies
 * are enabled, all instances share one static in-memory jar. execute() reissues the same Request
 * on the same client until a call returns or the retries are used up.
 */
package com.mivaro.oneplayer.utils.http;

import com.mivaro.oneplayer.control.bridge.PlayerSDK;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One blocking HTTP request over OkHttp, set up through Builder: timeouts in milliseconds,
 * cookies (kept in memory per host), the HTTP cache, redirects, and a GET, form, string or
 * multipart file body. execute() retries retryNum more times on an IOException.
 */
public class OkHttpWrapperClient {
    /**
     * Because the jar is static, cookies saved by one request are sent with later requests to the
     * same host for the life of the process. Nothing is written to disk.
     */
    private static final CookieJar COOKIES = new CookieJar() {
        private final Map<String, Map<String, Cookie>> store = new ConcurrentHashMap<>();

        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            // Within a host, cookies are keyed by name only. A newly received cookie with an
            // existing name replaces the stored one, whatever its path or domain.
            Map<String, Cookie> host = store.get(url.host());
            if (host == null) {
                host = new LinkedHashMap<>();
                store.put(url.host(), host);
            }
            // The per-host LinkedHashMap has no locking of its own, so both saving and loading
            // synchronize on it.
            synchronized (host) {
                for (Cookie cookie : cookies) {
                    host.put(cookie.name(), cookie);
                }
            }
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> list = new ArrayList<>();
            Map<String, Cookie> host = store.get(url.host());
            if (host != null) {
                synchronized (host) {
                    for (Cookie cookie : host.values()) {
                        // Expired cookies are skipped here but stay in the map. matches() still
                        // applies OkHttp's domain, path and secure checks.
                        if (cookie.expiresAt() > System.currentTimeMillis() && cookie.matches(url)) {
                            list.add(cookie);
                        }
                    }
                }
            }
            return list;
        }
    };
    /**
     * Created on first use by baseClient() and then reused by every instance.
     */
    private static OkHttpClient baseClient;

    private final OkHttpClient client;
    private final Request request;
    private final int retryNum;

    private OkHttpWrapperClient(Builder builder) {
        // newBuilder() keeps the base client's connection pool and cache. Timeouts, redirect rules
        // and the cookie jar are set per request on top of it.
        OkHttpClient.Builder clientBuilder = baseClient().newBuilder()
                .connectTimeout(builder.connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(builder.readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(builder.writeTimeout, TimeUnit.MILLISECONDS)
                .followRedirects(builder.redirect)
                .followSslRedirects(builder.redirect)
                .cookieJar(builder.cookie ? COOKIES : CookieJar.NO_COOKIES);
        client = clientBuilder.build();
        Request.Builder requestBuilder = new Request.Builder().url(builder.url);
        if (builder.headers != null) {
            requestBuilder.headers(Headers.of(builder.headers));
        }
        // With FORCE_NETWORK the call never answers from a cached response.
        if (!builder.cache) {
            requestBuilder.cacheControl(CacheControl.FORCE_NETWORK);
        }
        if (builder.body != null) {
            requestBuilder.post(builder.body);
        } else {
            requestBuilder.get();
        }
        request = requestBuilder.build();
        // A negative retry count is treated as zero, which means a single attempt.
        retryNum = Math.max(0, builder.retryNum);
    }

    // One client shares the connection pool and, once the app context is known, a disk cache.
    private static synchronized OkHttpClient baseClient() {
        // If this first runs before PlayerSDK.appContext is set, the base client is built without
        // a disk cache. It is never rebuilt, so it stays without one.
        if (baseClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            if (PlayerSDK.appContext != null) {
                // 10L << 20 bytes is 10 MiB.
                builder.cache(new Cache(new File(PlayerSDK.appContext.getCacheDir(), "oneplayer_http"), 10L << 20));
            }
            baseClient = builder.build();
        }
        return baseClient;
    }

    public Response execute() throws IOException {
        // An attempt is repeated only while i < retryNum. With retryNum 2 the call runs at most
        // three times (i = 0, 1, 2), and the third IOException is thrown. Non-IO exceptions
        // propagate at once, and any HTTP status, including an error status, is returned without a
        // retry.
        for (int i = 0; ; i++) {
            try {
                return client.newCall(request).execute();
            } catch (IOException e) {
                if (i >= retryNum) {
                    throw e;
                }
            }
        }
    }

    public static class Builder {
        private String url;
        private Map<String, String> headers;
        private boolean cookie = true;
        private boolean cache = true;
        private boolean redirect = true;
        /**
         * These defaults come from HttpUtils.DEFAULT_TIMEOUT, and the constructor reads them as
         * milliseconds.
         */
        private long connectTimeout = HttpUtils.DEFAULT_TIMEOUT;
        private long readTimeout = HttpUtils.DEFAULT_TIMEOUT;
        private long writeTimeout = HttpUtils.DEFAULT_TIMEOUT;
        /**
         * Defaults to 0, so there is one attempt and no retries.
         */
        private int retryNum;
        private RequestBody body;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /** Request headers; null for none. */
        public Builder header(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder cookie(boolean cookie) {
            this.cookie = cookie;
            return this;
        }

        public Builder connectTimeout(long ms) {
            this.connectTimeout = ms;
            return this;
        }

        public Builder readTimeout(long ms) {
            this.readTimeout = ms;
            return this;
        }

        public Builder writeTimeout(long ms) {
            this.writeTimeout = ms;
            return this;
        }

        public Builder retryNum(int retryNum) {
            this.retryNum = retryNum;
            return this;
        }

        public Builder enableCache(boolean cache) {
            this.cache = cache;
            return this;
        }

        public Builder redirectSupport(boolean redirect) {
            this.redirect = redirect;
            return this;
        }

        /**
         * Clearing the body makes the request a GET even after an earlier post call. In general,
         * only the last get or post call counts.
         */
        public Builder get() {
            body = null;
            return this;
        }

        /** A form post; keys and values come already URL-encoded. */
        public Builder postForm(Map<String, String> params) {
            // addEncoded passes keys and values through unchanged. A null map gives an empty form
            // body.
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    form.addEncoded(entry.getKey(), entry.getValue());
                }
            }
            body = form.build();
            return this;
        }

        public Builder postString(String content, String mediaType) {
            body = RequestBody.create(MediaType.parse(mediaType), content);
            return this;
        }

        /**
         * A multipart form post of the file under key, with the params as plain fields. The
         * callback (callers pass null) gets no upload progress.
         */
        public Builder postFile(String key, String fileName, File file, Map<String, String> params, Callback<?> callback) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    multipart.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }
            // The file part always uses application/octet-stream and is added after the plain
            // fields. The file is read only when the request body is written.
            multipart.addFormDataPart(key, fileName, RequestBody.create(MediaType.parse("application/octet-stream"), file));
            body = multipart.build();
            return this;
        }

        /**
         * url must be set before this call, because Request.Builder.url rejects a null or
         * malformed URL with an exception.
         */
        public OkHttpWrapperClient build() {
            return new OkHttpWrapperClient(this);
        }
    }
}
