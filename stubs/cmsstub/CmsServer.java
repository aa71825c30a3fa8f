// Stands in for the app's CMS server, which can't be had here: a small HTTP server on this machine that
// answers com.drabetro.ctmediacloud.CTMediaCloudRequest from CmsStore, the player's play-URL lookups,
// media bytes, content pages and the web assets WebResCache downloads.
package cmsstub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Wire format: GET (reads) or POST (changes, form body) {@code <base>api/<name>?params}, answered
 * {@code {"state":true,"data":...}} or {@code {"state":false,"message":"..."}}.
 */
public class CmsServer {

    private final HttpServer server;
    private final String baseUrl;
    private final CmsStore store;

    private CmsServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        store = new CmsStore(baseUrl);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on the port (0 = a free one), seeded from cms-data.json. */
    public static CmsServer start(int port) throws IOException {
        return new CmsServer(port);
    }

    /** Ends with "/". */
    public String baseUrl() {
        return baseUrl;
    }

    public CmsStore store() {
        return store;
    }

    public void stop() {
        server.stop(0);
    }

    /** Starts it for the app: {@code CmsServer [port]} (default 8090), then run the app with -Dcms.base.url. */
    public static void main(String[] args) throws IOException {
        CmsServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("CMS replacement at " + server.baseUrl() + " (app: -Dcms.base.url=" + server.baseUrl() + ")");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            // the URI as sent: getPath() would read "//assets/..." as a host
            String path = ex.getRequestURI().toString().replaceFirst("\\?.*", "").replaceAll("/{2,}", "/");
            if (path.startsWith("/api/")) {
                Object data;
                try {
                    data = store.answer(path.substring(5), params(ex));
                } catch (CmsStore.Refusal refusal) {
                    sendJson(ex, 200, answer(false, "message", refusal.getMessage()));
                    return;
                }
                sendJson(ex, data == null ? 404 : 200, data == null ? answer(false, "message", "没有该接口") : answer(true, "data", data));
            } else if (path.startsWith("/play/")) {
                JSONObject play = store.play(path.substring(6));
                sendJson(ex, play == null ? 404 : 200, play == null ? JSON.toJSONString(obj("error", "视频不存在")) : play.toJSONString());
            } else if (path.startsWith("/page/")) {
                String html = path.equals("/page/verify") ? store.verifyPage(params(ex).get("memberid")) : store.page(path.substring(6));
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
                        (html == null ? "<html><body>404</body></html>" : html).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/media/")) {
                byte[] bytes = media(path.substring(7));
                send(ex, bytes == null ? 404 : 200, path.endsWith(".mp4") ? "video/mp4" : "image/png", bytes == null ? new byte[0] : bytes);
            } else {
                InputStream asset = CmsServer.class.getResourceAsStream("/cmsstub/web" + path);
                String type = path.endsWith(".css") ? "text/css" : "application/javascript";
                send(ex, asset == null ? 404 : 200, type, asset == null ? new byte[0] : CmsStore.read(asset));
            }
        } catch (RuntimeException e) {
            sendJson(ex, 500, answer(false, "message", String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private static String answer(boolean state, String key, Object value) {
        return JSON.toJSONString(obj("state", state, key, value), SerializerFeature.DisableCircularReferenceDetect);
    }

    private static JSONObject obj(String k1, Object v1, String k2, Object v2) {
        JSONObject o = new JSONObject(true);
        o.put(k1, v1);
        o.put(k2, v2);
        return o;
    }

    private static JSONObject obj(String key, Object value) {
        JSONObject o = new JSONObject(true);
        o.put(key, value);
        return o;
    }

    /** Query parameters, and for POST the form body too. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), params);
        if ("POST".equals(ex.getRequestMethod())) {
            parse(new String(CmsStore.read(ex.getRequestBody()), StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void parse(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Generated bytes: a solid PNG for images (colour from the name), noise for videos. */
    private static byte[] media(String file) throws IOException {
        // Media here is generated on each request, not stored: any .png or .jpg name gives a 32 by
        // 32 PNG of one colour taken from the name's hash, and any .mp4 name gives 64 KiB of
        // random bytes seeded by that hash. The same name always gives the same bytes, but the
        // "video" has no MP4 structure, so a player receives bytes without being able to decode
        // them.
        if (file.endsWith(".png") || file.endsWith(".jpg")) {
            return png(0x406080 + (file.hashCode() & 0x3f3f3f));
        }
        if (file.endsWith(".mp4")) {
            byte[] bytes = new byte[64 * 1024];
            new Random(file.hashCode()).nextBytes(bytes);
            return bytes;
        }
        return null;
    }

    private static byte[] png(int rgb) throws IOException {
        int size = 32;
        int row = 1 + size * 3;
        byte[] raw = new byte[size * row];
        for (int i = 0; i < raw.length; i++) {
            int x = i % row;
            raw[i] = x == 0 ? 0 : (byte) (rgb >> (8 * (2 - (x - 1) % 3)));
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(zipped)) {
            out.write(raw);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(png, "IDAT", zipped.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] body) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(body);
        png.write(ByteBuffer.allocate(4).putInt(body.length).array());
        png.write(name);
        png.write(body);
        png.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private static void sendJson(HttpExchange ex, int code, String json) throws IOException {
        send(ex, code, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
