/*
 * Seeds one account and one ad position, then binds to the loopback address and starts serving
 * before the constructor returns, so start() hands back a running server that stop() shuts down at
 * once. Each handler reads its input through params (query or form text; pairs without a key are
 * dropped) or body, and answers through send. send labels a body starting with "<" as XML and any
 * other as JSON. Tokens are random UUIDs. Refreshing leaves the session map unchanged, so a
 * refresh token stays valid after use.
 */
package ppstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the pplibrary's API servers (the placeholder *.example hosts, which the library
 * reaches under the setting pp.base.url, each host as the first path segment). In-memory state:
 * - sign-in (login-api): accounts, and the sessions it issues. POST account/login (form username,
 *   password) opens a session, {"data":{"userName","token","refreshToken","vip"}}; GET
 *   account/refreshToken?refreshToken= gives the session a new token, {"data":{"token"}}. A wrong
 *   password or an unknown refresh token is 401.
 * - channel status (tv-api): POST channel/status ({"channel":..}) always answers prohibited.
 * - ads (ads-api): GET ads/posid?pos=<position> gives the ad SDK's id for the position,
 *   <ad><posId>..</posId></ad>; an unknown position is 404.
 * Start it with start(port) (0: a free port); main runs it on 8092, the setting's default.
 */
public class PpApiServer {
    private final HttpServer server;
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, Boolean> vips = new HashMap<>();
    /** refresh token -> user name */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> adPositions = new HashMap<>();

    private PpApiServer(int port) throws IOException {
        passwords.put("ppuser", "pp123456");
        vips.put("ppuser", false);
        adPositions.put("300001", "7000000000300001");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/login-api/account/login", this::login);
        server.createContext("/login-api/account/refreshToken", this::refreshToken);
        server.createContext("/tv-api/channel/status", this::channelStatus);
        server.createContext("/ads-api/ads/posid", this::posId);
        server.start();
    }

    public static PpApiServer start(int port) throws IOException {
        return new PpApiServer(port);
    }

    public static void main(String[] args) throws IOException {
        System.out.println("pp API server at " + start(8092).baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void login(HttpExchange ex) throws IOException {
        Map<String, String> form = params(body(ex));
        String user = form.get("username");
        if (user == null || !String.valueOf(form.get("password")).equals(passwords.get(user))) {
            send(ex, 401, "{\"error\":\"用户名或密码错误\"}");
            return;
        }
        String refreshToken = UUID.randomUUID().toString();
        sessions.put(refreshToken, user);
        JSONObject data = json("userName", user, "token", UUID.randomUUID().toString(),
                "refreshToken", refreshToken, "vip", vips.get(user));
        send(ex, 200, json("data", data).toString());
    }

    private void refreshToken(HttpExchange ex) throws IOException {
        String refreshToken = params(ex.getRequestURI().getRawQuery()).get("refreshToken");
        if (refreshToken == null || !sessions.containsKey(refreshToken)) {
            send(ex, 401, "{\"error\":\"登录已失效\"}");
            return;
        }
        send(ex, 200, json("data", json("token", UUID.randomUUID().toString())).toString());
    }

    private void channelStatus(HttpExchange ex) throws IOException {
        String channel;
        try {
            channel = new JSONObject(body(ex)).optString("channel");
        } catch (JSONException e) {
            send(ex, 400, "{\"error\":\"bad body\"}");
            return;
        }
        send(ex, 200, json("data", json("channel", channel, "prohibited", true)).toString());
    }

    private void posId(HttpExchange ex) throws IOException {
        String posId = adPositions.get(params(ex.getRequestURI().getRawQuery()).get("pos"));
        if (posId == null) {
            send(ex, 404, "<error>no such position</error>");
            return;
        }
        send(ex, 200, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ad><posId>" + posId + "</posId></ad>");
    }

    private static JSONObject json(Object... keyValues) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                o.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    private static Map<String, String> params(String encoded) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    private static String body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", body.startsWith("<") ? "text/xml; charset=utf-8" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
