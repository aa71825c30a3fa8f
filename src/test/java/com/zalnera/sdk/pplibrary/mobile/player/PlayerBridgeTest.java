/*
 * Drives a PlayerBridge built by PlayerInitialize through several steps: vid and URL playback,
 * pause and resume, seek, an ft change, stop and destroy. It also tries a vid the server doesn't
 * know. setUp serves play-URL JSON for one vid from a local server and registers its 120000 ms
 * media with ShadowMediaPlayer. It then builds the player into a FrameLayout with Events as its
 * playing callback. Events keeps what each callback last reported; the tests poll it with waitFor
 * and compare it with the player's getters and PowerUtil.
 */
package com.zalnera.sdk.pplibrary.mobile.player;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.FrameLayout;

import com.mivaro.oneplayer.commonutils.battery.PowerUtil;
import com.mivaro.oneplayer.commonutils.control.model.ErrMsg;
import com.mivaro.oneplayer.control.bridge.AbsPlayingCallback;
import com.mivaro.oneplayer.control.bridge.model.PlayCallBackInfo;
import com.mivaro.oneplayer.control.bridge.model.UrlPlayRequest;
import com.sun.net.httpserver.HttpServer;
import com.zalnera.sdk.pplibrary.mobile.callback.SampleIAppInfoProvider;
import com.zalnera.sdk.pplibrary.mobile.init.PlayerSDKHelper;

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
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerBridgeTest {
    private static final String VID = "300100";
    private HttpServer server;
    private String base;
    private FrameLayout container;
    /**
     * One Events instance per test object, handed to the player as its playing callback in setUp.
     */
    private final Events events = new Events();
    private PlayerBridge player;

    /** What the callbacks last reported. */
    static class Events extends AbsPlayingCallback {
        PlayCallBackInfo started;
        PlayCallBackInfo completed;
        /**
         * These start values are ones no callback reports in these tests, so a changed value shows
         * the callback ran. seeks counts completed seeks.
         */
        int status = -100;
        int finalFt = -1;
        int ftChanged = -1;
        int seeks;
        ArrayList<ErrMsg> errors;

        @Override
        public void onStartPlay(PlayCallBackInfo info) {
            started = info;
        }

        @Override
        public void onCompletion(PlayCallBackInfo info) {
            completed = info;
        }

        @Override
        public void onStatusChanged(int status) {
            this.status = status;
        }

        @Override
        public void onFtChanged(int ft) {
            ftChanged = ft;
        }

        @Override
        public void onFtFinalPlay(int ft) {
            finalFt = ft;
        }

        @Override
        public void onSeekComplete() {
            seeks++;
        }

        @Override
        public void onError(ArrayList<ErrMsg> errMsgs) {
            errors = errMsgs;
        }
    }

    // The play-URL server: one vid, 404 for the rest.
    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/play/", exchange -> {
            // The vid is whatever follows /play/ in the path. Only VID gets a 200 with JSON; any
            // other vid gets a 404 with an error body.
            String vid = exchange.getRequestURI().getPath().substring("/play/".length());
            boolean known = VID.equals(vid);
            // base is assigned only after the server starts. The handler reads the field only when
            // a request arrives, and by then setUp has set it.
            byte[] body = (known ? "{\"vid\":\"" + VID + "\",\"url\":\"" + base + "media/" + VID + ".mp4\",\"duration\":120000}"
                    : "{\"error\":\"no such video\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(known ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty("cms.base.url", base);
        // The media is 120000 ms long, matching the JSON duration, with a 200 ms prepare delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "media/" + VID + ".mp4"),
                new ShadowMediaPlayer.MediaInfo(120000, 200));

        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        player = PlayerInitialize.initialize(container, PlayerSDKHelper.getPlayerParamBuilder()
                .playingCallback(events)
                .outerInfoProvider(new SampleIAppInfoProvider() {
                    @Override
                    public Context getContext() {
                        return activity;
                    }
                }).build());
        player.setAdEnable(false);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    // Runs the main looper (and the clock) until the condition holds; the server answers meanwhile.
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @Test
    public void playsAVidAndAUrlAndFollowsTheControls() throws Exception {
        // The ft is chosen before playback, and both the final-ft callback and getCurrentFt then
        // report 2.
        player.changeStreamFt(2);
        player.playVod(VID);
        waitFor(() -> events.started != null);
        assertEquals(120000, events.started.getDuration());
        assertTrue(player.isPlaying());
        // In these tests status 4 is reported while playing, 5 after pause and 6 after stop.
        assertEquals(4, events.status);
        assertEquals(2, events.finalFt);
        assertEquals(2, player.getCurrentFt());
        // The player puts exactly one view into the container, and that view is on screen.
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0).isShown());
        // PowerUtil reports playing here, and not after stop or destroy.
        assertTrue(PowerUtil.isPlaying());

        player.pause();
        assertEquals(5, events.status);
        assertFalse(player.isPlaying());
        player.resume();
        assertEquals(4, events.status);
        assertTrue(player.isPlaying());

        player.vodSeek(60000);
        // seeks counts onSeekComplete calls, so 1 means the first seek has finished. Playback may
        // since have moved past 60000.
        waitFor(() -> events.seeks == 1);
        assertTrue(player.getCurrentPosition() >= 60000);

        // A new stream at the new ft, playing on from where it was.
        events.started = null;
        // started was cleared first, so the wait below passes only on the new stream's start.
        player.changeFt(3);
        waitFor(() -> events.started != null);
        assertEquals(3, events.ftChanged);
        assertEquals(3, events.finalFt);
        assertEquals(3, player.getCurrentFt());
        assertTrue(player.getCurrentPosition() >= 60000);
        assertTrue(player.isPlaying());
        // Still one child, so the new stream reuses the container rather than adding a second
        // view.
        assertEquals(1, container.getChildCount());

        player.stop();
        assertEquals(6, events.status);
        assertFalse(player.isPlaying());
        assertFalse(PowerUtil.isPlaying());

        // A URL plays as it is, to its end.
        String clip = base + "media/clip.mp4";
        // This clip is 5000 ms long with no prepare delay. At 20 ms per waitFor pass, playing it
        // to its end takes at least 250 passes.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(5000, 0));
        events.started = null;
        UrlPlayRequest request = new UrlPlayRequest();
        request.url = clip;
        player.play(request);
        waitFor(() -> events.started != null);
        assertEquals(5000, events.started.getDuration());
        assertEquals(clip, events.started.getUrl());
        waitFor(() -> events.completed != null);
        assertFalse(player.isPlaying());

        player.destroy();
        assertFalse(PowerUtil.isPlaying());
        // No error was reported across the whole sequence.
        assertNull(events.errors);
    }

    @Test
    public void anUnknownVidEndsInAnError() throws Exception {
        // The server answers this vid with a 404, which reaches the callback as an error message.
        player.playVod("999999");
        waitFor(() -> events.errors != null);
        assertEquals("视频不存在", events.errors.get(0).getErrMsg());
        assertNull(events.started);
        assertFalse(player.isPlaying());
    }
}
