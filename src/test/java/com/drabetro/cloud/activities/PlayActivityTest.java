/*
 * Robolectric tests that drive PlayActivity against the CMS stub server held by the CmsServerRule.
 * ShadowMediaPlayer is given a fake duration for each episode's media URL, so playback moves
 * forward as the shadow main looper is advanced. Each test opens the screen through open or
 * through ActivityUtils and keeps the controller in a field, so tearDown can destroy it. It then
 * polls with waitFor, which advances the looper until the asynchronous loads reach the views. The
 * tests cover episode switching, full screen and back handling, the history entry, toggling
 * collect on the server, submitting a comment behind login, auto-advance at the last episode, and
 * share when the details failed to load.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.HistoryEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.webres.HistoryUtils;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.wondertek.cj_yun.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import cmsstub.CmsServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {
    /**
     * The stub server behind this rule gives the tests its base URL, which media URLs and
     * thumbnails are built from, and its JSON store, which server-side effects are checked in.
     */
    @Rule
    public final CmsServerRule cms = new CmsServerRule();
    /**
     * Set by open or by a test that builds the activity itself; it stays null when a test never
     * opens the screen.
     */
    private ActivityController<PlayActivity> controller;

    @Before
    public void setUp() throws Exception {
        // 2700000 ms with a 60000 ms step gives episodes of 2700000, 2640000 and 2580000 ms, which
        // show as the 45:00, 44:00 and 43:00 duration texts asserted later.
        episodes(2700000, 60000);
    }

    @After
    public void tearDown() {
        // Only a live activity is paused, stopped and destroyed, so a test that never opened one,
        // or already destroyed it, is left alone.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /** The three episodes of series 3002, the first length ms long, each next one step shorter. */
    private void episodes(int length, int step) {
        // Registers media/900201.mp4 to media/900203.mp4. Episode i lasts length - i * step ms,
        // and each gets a 100 ms preparation delay in the shadow player.
        for (int i = 0; i < 3; i++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cms.server().baseUrl() + "media/90020" + (i + 1) + ".mp4?ft=1"),
                    new ShadowMediaPlayer.MediaInfo(length - i * step, 100));
        }
    }

    /** Opens series 3002 as the movie tab does. */
    private PlayActivity open(String category) {
        // These extras are what PlayActivity reads to load series 3002 under menu 101 and share
        // site 1.
        Intent intent = new Intent().putExtra("category", category).putExtra("contentid", 3002)
                .putExtra("menuid", 101).putExtra("share_menu_site_id", 1);
        // setup() takes the activity through create, start and resume, so the details request is
        // already under way when the test gets the activity.
        controller = Robolectric.buildActivity(PlayActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * Stores member 1001 in the app's account preferences so AccountUtils reports a login. The
     * collect test reads the stub's collections under the same id.
     */
    private static void login() {
        AccountEntity account = new AccountEntity();
        account.setMemberid("1001");
        account.setNickname("张三");
        AccountUtils.setAccountEntity(RuntimeEnvironment.getApplication(), account);
    }

    /**
     * Checks the condition and fails after 20 s of wall time. Between checks it sleeps 10 ms so
     * background requests can answer, then runs 200 ms of simulated main-looper time so posted
     * callbacks and playback timers fire.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sends a down event and then an up event, the pair that a real key press produces.
     */
    private static void press(PlayActivity activity, int key) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
    }

    /**
     * Index 1 of the compound drawables (left, top, right, bottom) is the top icon. Its source
     * resource id is what the collect test compares with collected_pptv and collection_pptv.
     */
    private static int topIcon(TextView view) {
        return shadowOf(view.getCompoundDrawables()[1]).getCreatedFromResId();
    }

    @Test
    public void playsTheSeriesEpisodeByEpisode() throws Exception {
        PlayActivity activity = open("电视剧");
        waitFor(() -> "江城往事".equals(text(activity, R.id.title)));
        assertEquals("三代人的江城生活。", text(activity, R.id.txt_content));
        // 45:00 is the first episode's 2700000 ms, so the first episode is the one prepared.
        waitFor(() -> "45:00".equals(text(activity, R.id.duration_time)));
        SeekBar seekBar = activity.findViewById(R.id.seekbar);
        String start = text(activity, R.id.current_time);
        // Playback counts as running only once the seek bar has moved and the current-time text
        // differs from its first reading.
        waitFor(() -> seekBar.getProgress() > 0 && !start.equals(text(activity, R.id.current_time)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_controller).getVisibility());

        GridView episodes = activity.findViewById(R.id.gv_episodes);
        assertEquals(3, episodes.getCount());
        // Clicking position 1 picks the second episode, whose 2640000 ms shows as 44:00.
        episodes.performItemClick(episodes.getChildAt(1), 1, 1);
        waitFor(() -> "44:00".equals(text(activity, R.id.duration_time)));
        // Next moves from the second episode to the third (43:00), and the grid's checked position
        // follows to 2.
        activity.findViewById(R.id.btnNext).performClick();
        waitFor(() -> "43:00".equals(text(activity, R.id.duration_time)));
        assertEquals(2, episodes.getCheckedItemPosition());

        // The first click switches to sensor landscape and hides the detail layout; the second
        // restores portrait and shows the layout again.
        activity.findViewById(R.id.btnScreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(View.GONE, activity.findViewById(R.id.scrollableLayout2).getVisibility());
        activity.findViewById(R.id.btnScreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scrollableLayout2).getVisibility());
        // a volume key closes nothing; back in full screen only leaves it
        press(activity, KeyEvent.KEYCODE_VOLUME_UP);
        activity.findViewById(R.id.btnScreen).performClick();
        // Full screen was entered just before, so back returns to portrait and the activity keeps
        // running.
        press(activity, KeyEvent.KEYCODE_BACK);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertFalse(activity.isFinishing());

        // three episodes played, one history entry
        List<HistoryEntity> history = HistoryUtils.getHistoryList(activity);
        assertEquals(1, history.size());
        assertEquals(3002, history.get(0).getContentid());
        assertEquals("江城往事", history.get(0).getTitle());
        // The history thumbnail is built from the stub server's base URL.
        assertEquals(cms.server().baseUrl() + "media/m3002-v.png", history.get(0).getThumb());
    }

    @Test
    public void collectTogglesOnTheServer() throws Exception {
        // Logging in first makes the collect state load for member 1001.
        login();
        // opened as a list opens a movie item
        NewItem item = new NewItem();
        item.setContentid("3002");
        item.setMenuId(101);
        item.setSharesiteid(1);
        item.setCategory("电视剧");
        item.setPPTV(true);
        // ActivityUtils starts the intent on the application. The test reads that intent back and
        // builds PlayActivity from it, so the extras come from ActivityUtils and not from open.
        ActivityUtils.startNewsDetailActivity(RuntimeEnvironment.getApplication(), item);
        controller = Robolectric.buildActivity(PlayActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        PlayActivity activity = controller.get();
        TextView collect = activity.findViewById(R.id.tvCollect1);
        // The icon starts as collected because the stub's store already lists 3002 for member
        // 1001; the first click below removes it.
        waitFor(() -> topIcon(collect) == R.drawable.collected_pptv);

        collect.performClick();
        waitFor(() -> topIcon(collect) == R.drawable.collection_pptv);
        // The store's collections object keeps an array of content ids per member id.
        assertFalse(cms.server().store().data.getJSONObject("collections").getJSONArray("1001").contains("3002"));
        collect.performClick();
        waitFor(() -> topIcon(collect) == R.drawable.collected_pptv);
        assertTrue(cms.server().store().data.getJSONObject("collections").getJSONArray("1001").contains("3002"));
    }

    @Test
    public void aCommentIsSubmittedAndListed() throws Exception {
        PlayActivity activity = open("电影");
        waitFor(() -> "江城往事".equals(text(activity, R.id.title)));
        activity.findViewById(R.id.rlComment1).performClick();
        ReplyCommentActivity reply = Robolectric.buildActivity(ReplyCommentActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ((EditText) reply.findViewById(R.id.edit_view)).setText("这部剧很好看");
        // No account is stored yet, so submitting opens LoginActivity instead of sending the
        // comment.
        reply.findViewById(R.id.edit_btn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(reply).getNextStartedActivity().getComponent().getClassName());

        login();
        // After login the same button sends the comment, finishes the reply screen and shows the
        // success toast.
        reply.findViewById(R.id.edit_btn).performClick();
        assertTrue(reply.isFinishing());
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());

        // The comment list screen built from this intent should have the new comment, with the
        // stored nickname, as item 0.
        activity.findViewById(R.id.tvComment1).performClick();
        CommentFloorListFiveActivity list = Robolectric.buildActivity(CommentFloorListFiveActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        Comment first = (Comment) ((ListView) list.findViewById(R.id.lv_comment)).getAdapter().getItem(0);
        assertEquals("这部剧很好看", first.content);
        assertEquals("张三", first.passport.nickname);

        // the comment tab, created only when opened, gets the content and lists it as well
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        ListView tab = activity.findViewById(R.id.lv_comment);
        waitFor(() -> tab.getCount() > 0 && "这部剧很好看".equals(((Comment) tab.getItemAtPosition(0)).content));
    }

    @Test
    public void autoAdvanceStopsAtTheLastEpisode() throws Exception {
        // Registers the same three URLs again with 3000 ms each, so every episode ends within
        // seconds and auto-advance reaches the last one quickly.
        episodes(3000, 0);
        PlayActivity activity = open("电视剧");
        waitFor(() -> "江城往事".equals(text(activity, R.id.title)));
        GridView episodes = activity.findViewById(R.id.gv_episodes);
        // Checked position 2 means auto-advance has carried playback on to the third episode.
        waitFor(() -> episodes.getCheckedItemPosition() == 2);
        // the last one plays to its end; next has nowhere to go
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        activity.findViewById(R.id.btnNext).performClick();
        // One more second of looper time lets a queued switch happen; the checked position must
        // stay at 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, episodes.getCheckedItemPosition());
    }

    @Test
    public void shareNeedsTheDetails() throws Exception {
        // Points requests at an address the test expects nothing to answer, so the details never
        // load. The toast waited for below is the sign that the attempt is over.
        System.setProperty("cms.base.url", "http://127.0.0.1:1/");
        PlayActivity activity = open("电视剧");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        activity.findViewById(R.id.tvShare1).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Either no popup was created or it is not showing.
        assertTrue(popup == null || !popup.isShowing());
    }
}
