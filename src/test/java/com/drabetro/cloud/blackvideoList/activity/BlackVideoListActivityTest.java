/*
 * Robolectric tests for BlackVideoListActivity, a list of videos that plays the visible one. The
 * app talks to whatever the cms.base.url system property names: a CmsServer started for the test,
 * a FixedAnswerServer that returns one fixed body for one request, or an address with nothing
 * behind it. The statistics tracker is rebuilt before each test so that the reading-time event
 * lands in this app's queue file, which queue reads back. The tests check playback, the stored
 * mute setting, follow toggling recorded in the server store, recovery after a follow answer
 * without a result, and a failed first load.
 */
package com.drabetro.cloud.blackvideoList.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.SharePreferenceHelper;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.LoadingView;
import com.mivaro.newstatistics.Statistics;
import com.mivaro.newstatistics.tools.StatisticsTracker;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.wondertek.cj_yun.R;
import com.zt.player.IjkVideoPlayerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import cmsstub.CmsServer;
import cmsstub.FixedAnswerServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BlackVideoListActivityTest {

    /**
     * Only the tests that start a server set this field, so tearDown stops a server only when one
     * was started.
     */
    private CmsServer cms;

    /** The statistics tracker is a singleton: point it at this test's app. */
    @Before
    public void freshStatistics() throws Exception {
        // Clearing the private static instance field by reflection forces Statistics.start to
        // create a new tracker; otherwise the instance from an earlier test would remain.
        Field instance = StatisticsTracker.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Statistics.getBuilder().start(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        if (cms != null) {
            cms.stop();
        }
    }

    /** Member 1001 (follows 203, not 204) opens the list at video 5004, sound off from last time. */
    @Test
    public void listPlaysTheVisibleVideoKeepsMuteAndFollows() throws Exception {
        // The server is started inside the test, and its base URL is written into the property
        // that the app's requests are built from.
        cms = CmsServer.start(0);
        System.setProperty("cms.base.url", cms.baseUrl());
        Context app = RuntimeEnvironment.getApplication();
        AccountEntity account = new AccountEntity();
        account.setMemberid("1001");
        AccountUtils.setAccountEntity(app, account);
        // Registers 60 s of media for the four seeded videos so the shadow player can prepare
        // whichever row becomes visible.
        for (String id : new String[]{"5003", "5004", "5005", "5011"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cms.baseUrl() + "media/v" + id + ".mp4"),
                    new ShadowMediaPlayer.MediaInfo(60000, 100));
        }
        NewItem item = new NewItem();
        item.setContentid("5004");
        item.setTitle("东湖绿道骑行");
        ActivityController<BlackVideoListActivity> controller = Robolectric.buildActivity(BlackVideoListActivity.class,
                new Intent().putExtra("newItem", item).putExtra("content_id", "5004")).setup();
        BlackVideoListActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // More than one item means at least one video besides the footer. Row 0 must also be bound
        // before its views are read.
        waitFor(() -> list.getAdapter().getItemCount() > 1 && list.findViewHolderForAdapterPosition(0) != null);
        // An extra second of looper time lets playback start on the first row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // the seeded videos (+ the footer), the opened one first and playing, muted as stored
        assertEquals(4 + 1, list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("东湖绿道骑行", ((TextView) first.findViewById(R.id.title)).getText().toString());
        ViewGroup container = first.findViewById(R.id.video_container);
        // A TextureView at child 1 of the first row's container shows that the player surface is
        // attached to that row.
        assertTrue(container.getChildAt(1) instanceof TextureView);
        assertTrue(IjkVideoPlayerManager.getInstance().isPlaying());
        assertTrue(IjkVideoPlayerManager.getInstance().isMute());
        // The volume button unmutes the player and saves true in the preferences for the next
        // visit.
        activity.findViewById(R.id.iv_black_list_volume).performClick();
        assertFalse(IjkVideoPlayerManager.getInstance().isMute());
        assertTrue(SharePreferenceHelper.getBlackVideoListVolumeBtn(app));

        // 5004's account 203 is followed: a tap unfollows; 5005's account 204 is not: a tap follows
        TextView attention = first.findViewById(R.id.attention);
        assertEquals("已关注", attention.getText().toString());
        attention.performClick();
        waitFor(() -> "关注".equals(attention.getText().toString()));
        TextView second = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.attention);
        assertEquals("关注", second.getText().toString());
        second.performClick();
        waitFor(() -> "已关注".equals(second.getText().toString()));
        // After the two taps, 203 is gone from member 1001's subscriptions and 204 follows 201.
        assertEquals("[\"201\",\"204\"]", cms.store().data.getJSONObject("subscriptions").getJSONArray("1001").toJSONString());

        // leaving reports the reading time of the opened item
        controller.pause().stop().destroy();
        assertTrue(queue().contains("read_duration"));
    }

    /** A follow answered without a result leaves the button working: the next tap follows. */
    @Test
    public void aFollowAnsweredWithoutResultKeepsTheButtonWorking() throws Exception {
        // Same server and login as the test above, but no media is registered because only the
        // follow button is used.
        cms = CmsServer.start(0);
        System.setProperty("cms.base.url", cms.baseUrl());
        AccountEntity account = new AccountEntity();
        account.setMemberid("1001");
        AccountUtils.setAccountEntity(RuntimeEnvironment.getApplication(), account);
        NewItem item = new NewItem();
        item.setContentid("5004");
        ActivityController<BlackVideoListActivity> controller = Robolectric.buildActivity(BlackVideoListActivity.class,
                new Intent().putExtra("newItem", item).putExtra("content_id", "5004")).setup();
        RecyclerView list = controller.get().findViewById(R.id.recycler_view);
        // Row 1 is video 5005, whose account is not followed, so its button starts as the follow
        // label.
        waitFor(() -> list.getAdapter().getItemCount() > 1 && list.findViewHolderForAdapterPosition(1) != null);
        TextView follow = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.attention);

        // This server answers the follow request with a successful state and no result. Switching
        // the property sends only the next request there.
        FixedAnswerServer noResult = new FixedAnswerServer("subscribeOA", "{\"state\":true}");
        System.setProperty("cms.base.url", noResult.baseUrl());
        follow.performClick();
        // The condition depends only on time, so this simply keeps the looper running for about
        // one second while the answer arrives.
        long answered = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > answered);
        noResult.stop();
        // An answer with no result leaves the label unchanged.
        assertEquals("关注", follow.getText().toString());
        // With the real server back, a second tap must still send a request, and the label changes
        // once the answer comes.
        System.setProperty("cms.base.url", cms.baseUrl());
        follow.performClick();
        waitFor(() -> "已关注".equals(follow.getText().toString()));
        controller.pause().stop().destroy();
    }

    /** No content_id and no server: the screen shows the failure, ends the refresh, reports no reading time. */
    @Test
    public void failedFirstLoadWithoutContentId() throws Exception {
        // Nothing is expected to answer at this address, so the first list load fails.
        System.setProperty("cms.base.url", "http://localhost:9/");
        ActivityController<BlackVideoListActivity> controller = Robolectric.buildActivity(BlackVideoListActivity.class,
                new Intent().putExtra("newItem", new NewItem())).setup();
        BlackVideoListActivity activity = controller.get();
        LoadingView loading = activity.findViewById(R.id.loading_view);
        SmartRefreshLayout refresh = activity.findViewById(R.id.refresh_layout);
        // The first wait sees loading stop; the extra 3 s then let the refresh layout settle
        // before both states are checked together.
        waitFor(() -> !loading.isLoading());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> !loading.isLoading() && refresh.getState() == RefreshState.None);
        // The loading view stays shown, now holding the failure.
        assertTrue(loading.isShown());

        controller.pause().stop().destroy();
        // The queue has no reading-time event because nothing was opened.
        assertFalse(queue().contains("read_duration"));
    }

    /**
     * Returns the statistics queue file's text, or an empty string when no event has been written
     * yet.
     */
    private static String queue() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), StatisticsTracker.QUEUE_FILE);
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
    }

    /**
     * Fails after 10 s of wall time. Between checks it sleeps 50 ms and runs 100 ms of simulated
     * main-looper time.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
