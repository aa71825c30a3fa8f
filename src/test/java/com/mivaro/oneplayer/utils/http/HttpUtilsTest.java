/*
 * Checks HttpUtils against a local HttpServer whose /echo copies the request's Content-Type into
 * X-Echo, so a test sees what was sent. Results come back as BaseLocalModel, read for the code,
 * data, headers, and an error type that explains a call that got no response. The tests cover a
 * GET with a query and with a missing path, a form POST and a JSON POST, a refused connection and
 * a slow reply, and a form value that is not a string.
 */
package com.mivaro.oneplayer.utils.http;

import android.os.Bundle;

import com.mivaro.oneplayer.utils.basemode.BaseLocalModel;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {
    private HttpServer server;
    private String base;

    // /echo answers "<method> <query> <body>" with an X-Echo header; /slow answers after 2 s.
    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/echo", exchange -> {
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            InputStream body = exchange.getRequestBody();
            // Reads the body byte by byte to the end; a GET has an empty body, hence the trailing
            // space in "GET q=a+b ".
            for (int b; (b = body.read()) >= 0; ) {
                in.write(b);
            }
            byte[] out = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " "
                    + in.toString("UTF-8")).getBytes(StandardCharsets.UTF_8);
            // Appending "" turns a missing Content-Type into the text null.
            exchange.getResponseHeaders().add("X-Echo", exchange.getRequestHeaders().getFirst("Content-Type") + "");
            // 201 rather than 200 shows that the code returned is the server's own.
            exchange.sendResponseHeaders(201, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.createContext("/slow", exchange -> {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException ignored) {
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void getAndPostReturnBodyCodeAndHeaders() throws Exception {
        Bundle query = new Bundle();
        query.putString("q", "a b");
        // The Bundle becomes the query, with the space encoded as + as in form encoding, giving
        // q=a+b.
        BaseLocalModel get = HttpUtils.httpGets(base + "echo", query);
        assertEquals(201, get.getErrorCode());
        assertEquals("GET q=a+b ", get.getData());

        BaseLocalModel missing = HttpUtils.httpGet(base + "nothing", null);
        assertEquals(404, missing.getErrorCode());
        assertNull(missing.getData());

        Bundle form = new Bundle();
        form.putString("name", "张 三");
        // A form POST has no query, so getRawQuery gives null and prints as null; the value is
        // UTF-8 percent-encoded, with + for the space.
        BaseLocalModel post = HttpUtils.httpPost(base + "echo", form);
        assertEquals(201, post.getErrorCode());
        assertEquals("POST null name=%E5%BC%A0+%E4%B8%89", post.getData());
        assertEquals("application/x-www-form-urlencoded", post.getHeaders().get("X-Echo").get(0));

        // With 1 as the last argument, the same Bundle is sent as a JSON object with a utf-8 JSON
        // content type.
        BaseLocalModel json = HttpUtils.httpPost(base + "echo", form, 5000, 1);
        assertEquals(201, json.getErrorCode());
        // Strips the "POST null " prefix added by the echo and parses the rest to read the name
        // back unencoded.
        assertEquals("张 三", new JSONObject(json.getData().substring("POST null ".length())).getString("name"));
        assertEquals("application/json;charset=utf-8", json.getHeaders().get("X-Echo").get(0));
    }

    @Test
    public void failuresComeBackWithTheirErrorType() throws Exception {
        int port;
        // Binds a free port and closes it at once, leaving a port with no listener, so connecting
        // to it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String refused = "http://127.0.0.1:" + port + "/";
        BaseLocalModel get = HttpUtils.httpGet(refused, null);
        // With no response the code is 0 and the error type tells why: 1 for the refused
        // connection, 4 for the slow reply below.
        assertEquals(0, get.getErrorCode());
        assertEquals(1, get.getExpType());
        BaseLocalModel post = HttpUtils.httpPost(refused, new Bundle());
        assertEquals(0, post.getErrorCode());
        assertEquals(1, post.getExpType());
        // No headers come back when no response arrived.
        assertNull(post.getHeaders());

        // With 300 as the third argument, the call ends before /slow answers at 2 s.
        BaseLocalModel slow = HttpUtils.httpGet(base + "slow", null, 300);
        assertEquals(0, slow.getErrorCode());
        assertEquals(4, slow.getExpType());
    }

    @Test
    public void formPostsSendAValueThatIsNotAString() {
        Bundle form = new Bundle();
        form.putInt("n", 5);
        // The int 5 must go out as n=5 through both the plain form post and the post without
        // redirects.
        assertEquals("POST null n=5", HttpUtils.httpPost(base + "echo", form).getData());
        assertEquals("POST null n=5", HttpUtils.httpPostNotSupportRedirect(base + "echo", form).getData());
    }
}
