/*
 * Checks that a play call made through the JavaScript interface that PlayVideoView registers on
 * its WebView starts native playback, and that the page is told of it by a script. setUp serves
 * one vid's play-URL JSON from a local HTTP server and points cms.base.url at it. It also
 * registers the media URL with ShadowMediaPlayer. The test calls the bridge as page JavaScript
 * would, polls with waitFor, and reads the scripts the WebView was asked to evaluate.
 */
package com.zalnera.sdk.pplibrary.mobile.H5Player;

import android.app.Activity;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayVideoViewTest {
    private static final String VID = "300200";
    private HttpServer server;
    private String media;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; the real port is read back to build the base
        // URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        media = base + "media/" + VID + ".mp4";
        server.createContext("/play/" + VID, exchange -> {
            byte[] body = ("{\"vid\":\"" + VID + "\",\"url\":\"" + media + "\",\"duration\":90000}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("cms.base.url", base);
        // The media URL is registered with the shadow player as 90000 ms long, matching the JSON,
        // with a 200 ms prepare delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(media), new ShadowMediaPlayer.MediaInfo(90000, 200));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Each pass sleeps 5 ms of real time so the server thread can answer, then advances the paused
     * main looper and its clock by 20 ms. The loop fails once 10 s of wall time have passed.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @Test
    public void thePagesPlayCallStartsTheVideoAndThePageHearsOfIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayVideoView view = new PlayVideoView(activity);
        activity.setContentView(view);
        final List<String> scripts = new ArrayList<>();
        // Each script is recorded instead of run, so the test can read what the view sent to the
        // page.
        WebView page = new WebView(activity) {
            @Override
            public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
                scripts.add(script);
            }
        };
        view.setWenView(page);

        // setWenView has registered an interface named android on the page, and the test calls it
        // directly.
        JsBridge android = (JsBridge) shadowOf(page).getJavascriptInterface("android");
        android.play(VID);
        waitFor(() -> view.getmBridge().isPlaying());
        waitFor(() -> scripts.toString().contains("\"start\""));
        assertTrue(scripts.toString(), scripts.toString().contains("\"start\",{\"duration\":90000,\"url\":\"" + media.replace("/", "\\/")));

        android.pause();
        waitFor(() -> !view.getmBridge().isPlaying());
    }
}
