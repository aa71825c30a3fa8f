/*
 * Drives a goods detail page opened through ActivityUtils.startNewsDetailActivity. It starts
 * against an address that no longer answers, so the first load fails, then retries against the
 * stub CMS so the web page loads and its video plays. It checks that the video loops while the app
 * bar is expanded and pauses when it collapses, and that share works only after a load. It also
 * checks that back first walks the web view's history and then closes the page. The helpers sleep
 * in real time and run the main looper, so answers from request threads can reach the page between
 * steps.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.IjkVideoView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.wondertek.cj_yun.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import cmsstub.CmsServer;
import cmsstub.CmsServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailADGoodsActivityTest {

    @Rule
    public final CmsServerRule cms = new CmsServerRule();



    @Test
    public void goodsItemLoopsItsVideoAboveItsPage() throws Exception {
        // Registers the stub media file with a 1000 ms length so the shadow media player can play
        // it; the later 1500 ms idle step relies on that length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cms.server().baseUrl() + "media/v5011.mp4"),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Starting a server and stopping it at once gives a base URL that no longer answers, so
        // the page's first request fails.
        CmsServer down = CmsServer.start(0);
        down.stop();
        // The request base URL comes from this system property, so setting it again later points
        // the retry at the live stub.
        System.setProperty(CTMediaCloudRequest.BASE_URL_PROPERTY, down.baseUrl());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        NewItem item = new NewItem();
        item.setContentid("5011");
        item.setAppid(11);
        item.setSiteid("1");
        // Uses the app's own routing so the page gets exactly the extras the app puts on the
        // intent for a NewItem with these ids.
        ActivityUtils.startNewsDetailActivity(from, item);
        Intent started = shadowOf(from).getNextStartedActivity();
        DetailADGoodsActivity page = Robolectric.buildActivity(DetailADGoodsActivity.class, started).setup().get();

        // The server can't be reached: no share; a tap on the failed view loads again.
        LoadingView loading = page.findViewById(R.id.loading_view);
        waitFor(() -> !loading.isLoading());
        page.findViewById(R.id.expanded_share_view).performClick();
        // With nothing loaded, the share tap opens no popup window.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        System.setProperty(CTMediaCloudRequest.BASE_URL_PROPERTY, cms.server().baseUrl());
        WebView web = page.findViewById(R.id.web_view);
        // A tap on the failed loading view retries, now against the live stub.
        loading.performClick();
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(View.GONE, loading.getVisibility());
        String pageUrl = cms.server().baseUrl() + "page/5011";
        assertEquals(pageUrl, shadowOf(web).getLastLoadedUrl());
        // The shadow web view does not render pages, so the page URL is fetched directly to check
        // that the stub serves the expected goods page.
        try (InputStream in = new URL(pageUrl).openStream()) {
            assertTrue(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next().contains("非遗手作礼盒"));
        }

        IjkVideoView video = page.findViewById(R.id.video_view);
        idle(100);
        assertTrue(video.isPlaying());
        idle(1500); // past the 1 s video's end: it starts again
        assertTrue(video.isPlaying());

        AppBarLayout bar = page.findViewById(R.id.app_bar_layout);
        // The second argument turns off animation, so the offset changes at once and one short
        // idle is enough.
        bar.setExpanded(false, false);
        idle(100);
        assertFalse(video.isPlaying());
        assertEquals(View.VISIBLE, page.findViewById(R.id.collapsed_toolbar).getVisibility());
        bar.setExpanded(true, false);
        idle(100);
        assertTrue(video.isPlaying());

        // Collapsed, back walks the web history, then closes the page.
        bar.setExpanded(false, false);
        idle(100);
        // The engine's history after a link on the page is followed.
        shadowOf(web).pushEntryToHistory(pageUrl);
        shadowOf(web).pushEntryToHistory(cms.server().baseUrl() + "page/5001");
        // Back while collapsed steps one entry back in the web history instead of finishing.
        pressBack(page);
        assertEquals(pageUrl, web.getUrl());
        assertFalse(page.isFinishing());

        page.findViewById(R.id.collapsed_share_view).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        pressBack(page);
        assertTrue(page.isFinishing());
    }

    @Test
    public void pageWithoutItemCloses() {
        DetailADGoodsActivity page = Robolectric.buildActivity(DetailADGoodsActivity.class).setup().get();
        assertTrue(page.isFinishing());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds of 50 ms, about 5 s; it does not assert at the end, so a timeout only
        // shows up as a later failed assertion.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void idle(long ms) {
        // idleFor advances the looper's fake clock and runs every task, including delayed ones,
        // that falls due within ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void pressBack(Activity page) {
        // Only a key-down event is sent; the page's back handling reacts to it without a matching
        // key-up.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
}
