/*
 * Builds a URL from the base URL, the path and URL-encoded query pairs, sends one request over
 * HttpURLConnection with this instance's connect and read timeout, and returns the answer body as
 * text. enqueue hands work to a static cached thread pool that every instance shares, so callers
 * such as HttpRequest.send run execute off the calling thread. Each execute opens and disconnects
 * its own connection; the pool is the only state kept between calls.
 */
package com.netease.youliao.newsfeeds.http.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends requests to the SDK's server (base URL from SdkCore) on a pool thread.
 */
public class HttpClient {

    /**
     * Shared by all HttpClient instances; a cached pool makes threads as needed and reuses idle
     * ones.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    private final String baseUrl;
    private final int timeoutMs;

    public HttpClient(String baseUrl, int timeoutMs) {
        this.baseUrl = baseUrl;
        this.timeoutMs = timeoutMs;
    }

    public void enqueue(Runnable call) {
        POOL.execute(call);
    }

    /**
     * Returns the answer text; the server answers JSON for errors too.
     */
    public String execute(String method, String path, Map<String, Object> query, byte[] body,
                          String charset) throws IOException {
        // Base URL and path are joined as they are, so exactly one of them must supply the slash
        // between them.
        StringBuilder url = new StringBuilder(baseUrl).append(path);
        // The first pair gets '?' and later ones '&', e.g. {appkey=k, page=2} gives
        // "?appkey=k&page=2" in HashMap order; an empty map adds no query, and a null map throws.
        char sep = '?';
        for (Map.Entry<String, Object> e : query.entrySet()) {
            url.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            sep = '&';
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
        try {
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            conn.setRequestMethod(method);
            // A body is written only when one is given; Content-Type names the charset the caller
            // encoded it with.
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=" + charset);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            // Codes of 400 and up are read from the error stream, which can be null, hence the
            // null check in the loop.
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; in != null && (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            // Decoded as UTF-8 whatever charset argument was passed.
            return bytes.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
