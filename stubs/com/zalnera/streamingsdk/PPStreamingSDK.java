package com.zalnera.streamingsdk;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the native streaming SDK. openStreaming takes the vid (else sid) from the open
 * string "<scheme>://player?k=v&..." and asks the server, GET <cms.base.url>play/<vid>: a 200
 * reply {"url":..,"duration":..} opens a stream (playUrl = its url, playInfo = the reply); any
 * other answer calls back with errorType = the HTTP status (-1 if unreachable) and no response.
 * The callback comes on a worker thread, as the SDK's does.
 */
public class PPStreamingSDK {
    private static final AtomicLong lastHandle = new AtomicLong();
    private static final Set<Long> openHandles = ConcurrentHashMap.newKeySet();

    public static class ResponseInfo {
        public String playUrl;
        public String playInfo;
    }

    public static class CloseInfo {
        public int closeType;
        public String param;
    }

    public interface Streaming_Callback {
        void invoke(long handle, long errorType, ResponseInfo responseInfo, Object obj);
    }

    public static void openStreaming(final String params, final Streaming_Callback callback, final Object obj) {
        final long handle = lastHandle.incrementAndGet();
        new Thread(() -> {
            ResponseInfo info = null;
            long error;
            try {
                String vid = param(params, "vid");
                if (vid == null || vid.isEmpty()) {
                    vid = param(params, "sid");
                }
                String base = System.getProperty("cms.base.url", "http://localhost:8090/");
                HttpURLConnection conn = (HttpURLConnection) new URL(base + "play/"
                        + URLEncoder.encode(String.valueOf(vid), "UTF-8")).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                error = conn.getResponseCode();
                if (error == 200) {
                    String body = read(conn.getInputStream());
                    info = new ResponseInfo();
                    info.playUrl = new JSONObject(body).getString("url");
                    info.playInfo = body;
                    error = 0;
                    openHandles.add(handle);
                }
                conn.disconnect();
            } catch (Exception e) {
                error = -1;
                info = null;
            }
            callback.invoke(handle, error, info, obj);
        }, "streaming-" + handle).start();
    }

    public static void closeStreaming(long handle, CloseInfo closeInfo) {
        openHandles.remove(handle);
    }

    private static String param(String params, String key) {
        int q = params.indexOf('?');
        for (String pair : params.substring(q + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(key)) {
                return pair.substring(eq + 1);
            }
        }
        return null;
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
