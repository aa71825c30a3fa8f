/*
 * Stands in for the news-feed SDK's server (com.netease.youliao.newsfeeds), which can't be had: a
 * small JDK HTTP server seeded from newsfeed-data.json. Every call must carry the app key and
 * signature = md5(secret + sorted non-empty key+value pairs) as BaseRequest2 computes it (for the
 * action upload: the body's fields but the "actions" payload). It answers
 * {"code":0,"msg":"ok","data":..}, or the HTTP status as code with a message.
 */
package newsfeedstub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class NewsFeedServer {

    private final HttpServer server;
    private final String appKey;
    private final String secret;
    private final JSONObject data;
    /** Reports per info id. */
    private final Map<String, Integer> reports = new HashMap<>();
    private final List<Object> actions = new ArrayList<>();

    private NewsFeedServer(int port, String appKey, String secret) throws IOException {
        this.appKey = appKey;
        this.secret = secret;
        this.data = JSON.parseObject(read(NewsFeedServer.class.getResourceAsStream("newsfeed-data.json")));
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** port 0 = a free port. */
    public static NewsFeedServer start(int port, String appKey, String secret) throws IOException {
        return new NewsFeedServer(port, appKey, secret);
    }

    public String baseUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String msg = "ok";
        Object answer = null;
        try {
            Map<String, String> params = new TreeMap<>();
            String query = ex.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
            JSONObject body = "POST".equals(ex.getRequestMethod()) ? JSON.parseObject(read(ex.getRequestBody())) : null;
            if (body != null) {
                for (String key : body.keySet()) {
                    if (!"actions".equals(key)) {
                        params.put(key, String.valueOf(body.get(key)));
                    }
                }
            }
            if (!appKey.equals(params.get("appkey")) || !sign(params).equals(params.get("signature"))) {
                status = 403;
                msg = "bad app key or signature";
            } else {
                answer = answer(ex.getRequestURI().getPath(), params, body);
                if (answer == null) {
                    status = 404;
                    msg = "no such call";
                }
            }
        } catch (RuntimeException e) {
            status = 400;
            msg = String.valueOf(e);
        }
        JSONObject out = new JSONObject();
        out.put("code", status == 200 ? 0 : status);
        out.put("msg", msg);
        out.put("data", answer);
        byte[] bytes = out.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private Object answer(String path, Map<String, String> params, JSONObject body) {
        JSONObject result = new JSONObject();
        switch (path) {
            case "/api/v1/location/cities":
                result.put("locations", data.getJSONArray("provinces"));
                result.put("city", data.getString("located"));
                return result;
            case "/api/v1/info/accuse":
                String infoId = required(params, "infoid");
                required(params, "reportType");
                reports.merge(infoId, 1, Integer::sum);
                result.put("count", reports.get(infoId));
                return result;
            case "/api/v1/dataupload/action":
                JSONArray records = JSON.parseArray(body.getString("actions"));
                actions.addAll(records);
                result.put("count", records.size());
                return result;
            case "/api/v1/info/list":
                return channel(required(params, "channelTag"), params.get("city"));
            default:
                return null;
        }
    }

    /** The channel's items, split into banners, tops and infos; items of another city are left out. */
    private JSONObject channel(String tag, String city) {
        JSONObject page = new JSONObject();
        for (String kind : new String[]{"banners", "tops", "infos"}) {
            page.put(kind, new JSONArray());
        }
        List<String> places = city == null || city.isEmpty() ? null : Arrays.asList(city.split(","));
        for (Object o : data.getJSONArray("news")) {
            JSONObject item = (JSONObject) o;
            if (tag.equals(item.getString("channel"))
                    && (places == null || item.getString("city") == null || places.contains(item.getString("city")))) {
                page.getJSONArray(item.containsKey("kind") ? item.getString("kind") : "infos").add(item);
            }
        }
        return page;
    }

    private static String required(Map<String, String> params, String key) {
        String value = params.get(key);
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("missing " + key);
        }
        return value;
    }

    private String sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder(secret);
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!"signature".equals(e.getKey()) && !e.getValue().isEmpty()) {
                sb.append(e.getKey()).append(e.getValue());
            }
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
