package com.zalnera.unionsdk;

import com.sun.net.httpserver.HttpServer;
import com.zalnera.sdk.base.enums.PlayType;
import com.zalnera.unionsdk.streaming.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StreamingCallbacksTest {
    private HttpServer server;
    private String url;
    private final BlockingQueue<String> heard = new ArrayBlockingQueue<>(4);
    private final OnPlayInfoListener listener = new OnPlayInfoListener() {
        @Override
        public void onError(int code, String message, Response response) {
            heard.add("error " + code + " " + message);
        }

        @Override
        public void onSuccess(String url, Response response, PlaybackSession session) {
            heard.add(url);
        }
    };

    // The streaming stand-in's play-URL lookup; the play info carries box-play data.
    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        url = base + "media/300300.mp4?ft=2&mt=m2&serialnum=77";
        server.createContext("/play/300300", exchange -> {
            byte[] body = ("{\"vid\":\"300300\",\"url\":\"" + url + "\",\"duration\":60000,"
                    + "\"channel\":{\"id\":\"9001\",\"vt\":\"3\",\"sectionId\":\"0\"},\"dtList\":[\"127.0.0.1\"],"
                    + "\"oldResolutions\":[{\"resolution\":\"1\",\"mt\":\"m1\"},{\"resolution\":\"2\",\"mt\":\"m2\"},"
                    + "{\"resolution\":\"5\",\"mt\":\"m5\"}]}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("cms.base.url", base);
        BipHelper.serialNumList.clear();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static PlaybackSession session(String cid, String ppType) {
        PlaybackSession session = new PlaybackSession();
        session.cid = cid;
        session.ft = "1";
        session.ppType = ppType;
        session.playType = PlayType.VOD;
        return session;
    }

    private String next() throws InterruptedException {
        String s = heard.poll(10, TimeUnit.SECONDS);
        assertTrue("no answer", s != null);
        return s;
    }

    @Test
    public void eachCallbackHandsThePlayUrlOn() throws Exception {
        PlaybackManager manager = new PlaybackManager();

        PlaybackSession vod = session("300300", "phone.android.vod");
        manager.openStreaming(vod, listener);
        assertEquals(url, next());
        assertEquals("9001", vod.cid);
        assertEquals("2", vod.ft);
        assertEquals(2, vod.resolutions.size());
        assertTrue(BipHelper.serialNumList.contains("77"));

        // A cloud-play session keeps the channel id it asked for.
        PlaybackSession cloud = session("300300", new String("phone.android.cloudplay"));
        manager.openStreaming(cloud, listener);
        assertEquals(url, next());
        assertEquals("300300", cloud.cid);

        PlaybackSession simple = session("300300", "phone.android.vod");
        manager.openStreamingSimple(simple, listener);
        assertEquals(url, next());
        assertEquals(url, simple.url);

        vod.cid = "300300";
        manager.nextStreaming(vod, listener, true);
        assertEquals(url, next());
        assertEquals("m2", vod.channelItem.mt);

        manager.openStreaming(session("404404", "phone.android.vod"), listener);
        assertEquals("error 404 open streaming error 404", next());
    }
}
