package cmsstub;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Answers that the CMS replacement never gives: api/{api} gets the given JSON, any other request
 * {"state":false}. The client's base URL is the caller's to point here.
 */
public class FixedAnswerServer {

    private final HttpServer server;

    public FixedAnswerServer(String api, String json) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            boolean asked = ex.getRequestURI().getPath().endsWith("/api/" + api);
            byte[] body = (asked ? json : "{\"state\":false,\"message\":\"-\"}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }
}
