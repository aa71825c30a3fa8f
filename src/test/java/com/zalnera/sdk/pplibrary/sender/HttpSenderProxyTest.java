/*
 * Checks sender calls made through SenderManager against a PpApiServer whose URL is set as
 * pp.base.url. The calls cover a JSON answer parsed into a Channel, a raw XML answer, an exception
 * thrown in onSuccess, and an HTTP error. The test then checks the shared OkHttp connection pool.
 * Results are copied from the callbacks into arrays and awaited with waitFor. The test ends by
 * calling a no-argument method through an HttpSenderProxy.
 */
package com.zalnera.sdk.pplibrary.sender;

import android.os.Looper;

import com.zalnera.sdk.pplibrary.bean.Channel;
import com.zalnera.sdk.pplibrary.sender.anno.HttpSenderCommand;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.ConnectionPool;

import ppstub.PpApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HttpSenderProxyTest {
    private PpApiServer server;

    /** A sender method with no arguments. */
    interface Ping {
        @HttpSenderCommand(url = "http://tv-api.example/", url_br = "channel/status", method = "POST", responseBean = Channel.class)
        void ping();
    }

    @Before
    public void setUp() throws Exception {
        server = PpApiServer.start(0);
        System.setProperty("pp.base.url", server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each pass sleeps 5 ms of real time and runs 20 ms of main-looper time, and the loop fails
     * after 10 s of wall time.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @Test
    public void senderCallsReturnParsedOrRawAnswersAndFailures() throws Exception {
        final Channel[] answer = new Channel[1];
        SenderManager.getTvSportsSender().getChannelStatus(new HttpSenderCallback<Channel>() {
            @Override
            public boolean onSuccess(Channel result) {
                answer[0] = result;
                return true;
            }
        }, "official");
        waitFor(() -> answer[0] != null);
        // The answer was parsed into a Channel whose fields echo the requested channel.
        assertEquals("official", answer[0].channel);
        assertTrue(answer[0].prohibited);

        // The raw XML reaches onSuccess; what onSuccess throws comes back through onFail.
        final String[] xml = new String[1];
        // One slot per request, so the second wait cannot pass on the first request's failure.
        final ErrorResponseModel[] failed = new ErrorResponseModel[2];
        SenderManager.TvSportsSender sender = SenderManager.getTvSportsSender();
        sender.requestPosId(new HttpSenderCallback<String>() {
            @Override
            public boolean onSuccess(String result) {
                xml[0] = result;
                throw new IllegalStateException("unreadable ad");
            }

            @Override
            public void onFail(ErrorResponseModel error) {
                failed[0] = error;
            }
        }, "300001", "0", "32", "maker", "model", "1.0", "official", "brand", "zh", "aid", "model", "15", "did",
                "uuid", "android", "15", "", "2", "", "1", "1", "1080*1920");
        waitFor(() -> failed[0] != null);
        assertTrue(xml[0].contains("<posId>7000000000300001</posId>"));
        assertEquals("unreadable ad", failed[0].getMessage());

        // An unknown position is an HTTP error.
        sender.requestPosId(new HttpSenderCallback<String>() {
            @Override
            public void onFail(ErrorResponseModel error) {
                failed[1] = error;
            }
        }, "999", "0", "32", "maker", "model", "1.0", "official", "brand", "zh", "aid", "model", "15", "did",
                "uuid", "android", "15", "", "2", "", "1", "1", "1080*1920");
        waitFor(() -> failed[1] != null);
        // This callback overrides only onFail, and the failure's code is the HTTP status.
        assertEquals(404, failed[1].getCode());
        // and its connection is free again
        ConnectionPool pool = OkHttpFactory.getInstance().getClient().connectionPool();
        // Equal counts mean that no pooled connection is still in use once the 404 has been
        // handled.
        assertEquals(pool.connectionCount(), pool.idleConnectionCount());

        // ping takes no arguments, so Java's Proxy calls the handler with a null argument array.
        // The call only has to return without throwing.
        Ping ping = (Ping) Proxy.newProxyInstance(Ping.class.getClassLoader(), new Class[]{Ping.class}, new HttpSenderProxy());
        ping.ping();
        OkHttpFactory.getInstance().cleanCache();
    }
}
