/*
 * Checks that AdManagerProxy plays an ad into an AdContainer, reports it through an AdListener
 * and, when given a player, then starts that player's content. setUp starts a PpApiServer for
 * pp.base.url and a local play-URL server for cms.base.url. It also registers the 60000 ms content
 * media with ShadowMediaPlayer. Both tests record listener and player callbacks into lists and
 * poll them with waitFor, which advances the main looper. The first test follows a whole ad
 * through to the content; the second turns ads off while the ad is still running.
 */
package com.zalnera.sdk.pplibrary.mobile.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;

import com.mivaro.oneplayer.control.bridge.AbsPlayingCallback;
import com.mivaro.oneplayer.control.bridge.model.PlayCallBackInfo;
import com.mivaro.oneplayer.control.bridge.model.VodRequest;
import com.qq.e.comm.util.AdError;
import com.sun.net.httpserver.HttpServer;
import com.zalnera.sdk.pplibrary.mobile.callback.SampleIAppInfoProvider;
import com.zalnera.sdk.pplibrary.mobile.init.PlayerSDKHelper;
import com.zalnera.sdk.pplibrary.mobile.player.PlayerBridge;
import com.zalnera.sdk.pplibrary.mobile.player.PlayerInitialize;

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

import ppstub.PpApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdManagerProxyTest {
    private static final String VID = "300100";
    private PpApiServer ppServer;
    private HttpServer playServer;

    @Before
    public void setUp() throws Exception {
        // Port 0: the server picks a free port and reports its address through baseUrl.
        ppServer = PpApiServer.start(0);
        System.setProperty("pp.base.url", ppServer.baseUrl());
        // The play-URL lookup of the stream stand-in, for one vid.
        playServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String base = "http://127.0.0.1:" + playServer.getAddress().getPort() + "/";
        playServer.createContext("/play/" + VID, exchange -> {
            byte[] body = ("{\"vid\":\"" + VID + "\",\"url\":\"" + base + "media/" + VID + ".mp4\",\"duration\":60000}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        playServer.start();
        System.setProperty("cms.base.url", base);
        // The content media is 60000 ms long, matching the duration in the JSON above, with a 200
        // ms prepare delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "media/" + VID + ".mp4"),
                new ShadowMediaPlayer.MediaInfo(60000, 200));
    }

    @After
    public void tearDown() {
        ppServer.stop();
        playServer.stop(0);
    }

    /**
     * Each pass sleeps 5 ms of real time and then advances the main looper 50 ms, with a 20 s
     * wall-time limit. The longer steps leave room for an ad's countdown: 5 s of looper time takes
     * at least 100 passes.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Notes the ad's start and end in seen, its error and its countdown ticks. */
    private static AdListener recording(List<String> seen, AdError[] error, List<Long> countdown) {
        // error is a one-element array so that the anonymous listener can store into it. onInit
        // and onLoading are ignored.
        return new AdListener() {
            @Override
            public void onError(AdError adError) {
                error[0] = adError;
            }

            @Override
            public void onInit() {
            }

            @Override
            public void onStart() {
                seen.add("ad");
            }

            @Override
            public void onCompleted() {
                seen.add("ad done");
            }

            @Override
            public void onLoading(boolean loading) {
            }

            @Override
            public void onCountdown(long seconds) {
                countdown.add(seconds);
            }
        };
    }

    @Test
    public void theAdCountsDownThenTheContentPlays() throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        FrameLayout root = new FrameLayout(activity);
        FrameLayout playerView = new FrameLayout(activity);
        AdContainer adContainer = new AdContainer(activity);
        root.addView(playerView);
        // adContainer is added after playerView, so the FrameLayout draws it on top of the player.
        root.addView(adContainer);
        activity.setContentView(root);

        final List<String> seen = new ArrayList<>();
        final List<Long> countdown = new ArrayList<>();
        final AdError[] error = new AdError[1];
        PlayerBridge player = PlayerInitialize.initialize(playerView, PlayerSDKHelper.getPlayerParamBuilder()
                .playingCallback(new AbsPlayingCallback() {
                    @Override
                    public void onStartPlay(PlayCallBackInfo info) {
                        seen.add("content " + info.getDuration());
                    }
                })
                .outerInfoProvider(new SampleIAppInfoProvider() {
                    @Override
                    public Context getContext() {
                        return activity;
                    }
                }).build());
        // Ads are switched off on the player itself; the ad followed here is the one reported
        // through AdManagerProxy's listener.
        player.setAdEnable(false);

        AdManagerProxy ad = new AdManagerProxy(activity);
        ad.setAdContainer(adContainer);
        ad.setAdListener(recording(seen, error, countdown));
        VodRequest request = new VodRequest();
        request.vid = VID;
        ad.playAfterAdCompleted(player, request);

        waitFor(() -> seen.contains("ad"));
        assertEquals(View.VISIBLE, adContainer.getVisibility());
        // A visible media view with the image view gone shows that the ad is played as video, not
        // as an image.
        assertEquals(View.VISIBLE, adContainer.getMediaView().getVisibility());
        assertEquals(View.GONE, adContainer.getImageView().getVisibility());
        // Three entries are expected: the ad's start, its end, and the content start carrying the
        // 60000 ms duration from the play server.
        waitFor(() -> seen.size() == 3);
        assertNull(error[0]);
        // This order proves the content starts only after the ad has ended.
        assertEquals("ad, ad done, content 60000", String.join(", ", seen));
        assertEquals(View.GONE, adContainer.getVisibility());
        assertTrue(player.isPlaying());
        // 5 s of ad, told every half second, down to its end.
        assertTrue(countdown.toString(), countdown.size() >= 8);
        // At two ticks a second over 5 s there are about ten ticks, so the bounds allow a few to
        // be missed at either end.
        assertTrue(countdown.toString(), countdown.get(0) >= 4 && countdown.get(0) <= 5);
        for (int i = 1; i < countdown.size(); i++) {
            // Each tick may equal the one before but must not exceed it.
            assertTrue(countdown.toString(), countdown.get(i) <= countdown.get(i - 1));
        }
        assertTrue(countdown.toString(), countdown.get(countdown.size() - 1) <= 1);
    }

    @Test
    public void adsDisabledWhilePlayingEndTheAdOnce() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        AdContainer adContainer = new AdContainer(activity);
        activity.setContentView(adContainer);
        final List<String> seen = new ArrayList<>();
        AdManagerProxy ad = new AdManagerProxy(activity);
        ad.setAdContainer(adContainer);
        ad.setAdListener(recording(seen, new AdError[1], new ArrayList<>()));
        // No player is passed, so only the ad is followed, and an empty VodRequest is enough.
        ad.playAfterAdCompleted(null, new VodRequest());
        waitFor(() -> seen.contains("ad"));

        ad.setAdEnable(false);
        // Six seconds of looper time is longer than the ad's five. A second completion from the ad
        // running on would therefore be recorded, and the exact list shows "ad done" arrives once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("ad, ad done", String.join(", ", seen));
        assertEquals(View.GONE, adContainer.getVisibility());
    }
}
