/*
 * Robolectric tests for the movie channel shown by HomeAppFiveActivity's first fragment, for
 * FilterActivity and for HistoryActivity. They run against the seeded CmsServerRule stub, or a
 * FixedAnswerServer for one unusual answer. homeMovieTab opens home and waits for the list. row
 * binds a fresh holder, so any row can be read or clicked even when off screen. next takes started
 * intents from the application's queue in order, and assertPlay checks the extras of a
 * PlayActivity intent. waitFor idles the main looper before each check, for up to 10 s.
 */
package com.drabetro.cloud.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.activities.FilterActivity;
import com.drabetro.cloud.activities.HistoryActivity;
import com.drabetro.cloud.activities.HomeAppFiveActivity;
import com.drabetro.cloud.activities.PlayActivity;
import com.drabetro.cloud.webres.HistoryUtils;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.wondertek.cj_yun.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import cmsstub.CmsServerRule;
import cmsstub.FixedAnswerServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The movie channel (Home tab 0), its filter screen and the watch history, against the CMS replacement. */
@RunWith(RobolectricTestRunner.class)
public class MovieChannelTest {

    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final CmsServerRule cms = new CmsServerRule();



    @Test
    public void movieTabListsTheSeededMoviesAndOpensPlayFilterAndHistory() {
        View tab = homeMovieTab();
        RecyclerView list = (RecyclerView) tab.findViewById(R.id.rv);
        // Row 0 is the banner and row 1 a header; titles skips every row without a movie title, so
        // only the six seeded movies are listed.
        assertEquals(Arrays.asList("长江之歌", "星际远航", "港湾风云", "江城往事", "少年骑士", "周末去哪儿"), titles(list));
        assertEquals("电影", ((TextView) row(list, 1)).getText().toString());

        // Row 3 is the second movie card, content 3005; row 2 holds the first, 3001.
        row(list, 3).performClick();
        assertPlay(next(), 3005, "电影", 101, 1);
        // Row 0's item view is the banner ViewPager with one page per movie; its first page opens
        // 3001.
        ViewPager banner = (ViewPager) list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(6, banner.getAdapter().getCount());
        banner.getChildAt(0).performClick();
        assertPlay(next(), 3001, "电影", 101, 1);

        // The filter and history buttons pass on the channel's type, menu id and share site id.
        tab.findViewById(R.id.ll_Filter).performClick();
        Intent filter = next();
        assertEquals(FilterActivity.class.getName(), filter.getComponent().getClassName());
        assertEquals("movie", filter.getStringExtra("pptvtype"));
        assertEquals(101, filter.getIntExtra("menuid", 0));
        tab.findViewById(R.id.ll_History).performClick();
        Intent history = next();
        assertEquals(HistoryActivity.class.getName(), history.getComponent().getClassName());
        assertEquals(1, history.getIntExtra("share_menu_site_id", 0));
    }

    @Test
    public void pullDownReloadsTheList() {
        View tab = homeMovieTab();
        RecyclerView list = (RecyclerView) tab.findViewById(R.id.rv);
        // A copy of the first seeded movie with a new id and title is appended to the store; the
        // pull-down must fetch it.
        JSONObject added = (JSONObject) cms.server().store().data.getJSONArray("movies").getJSONObject(0).clone();
        added.put("contentid", "3999");
        added.put("title", "新片上线");
        cms.server().store().data.getJSONArray("movies").add(added);
        ((SmartRefreshLayout) tab.findViewById(R.id.refreshLayout)).autoRefresh();
        waitFor(() -> titles(list).contains("新片上线"));
    }

    /** A list answer without its slide section ends the loading all the same. */
    @Test
    public void aListWithoutSlidesEndsTheLoading() throws Exception {
        // This server answers the list request with an empty data object, which has no slide
        // section.
        FixedAnswerServer server = new FixedAnswerServer("requestMovieListData", "{\"state\":true,\"data\":{}}");
        System.setProperty(CTMediaCloudRequest.BASE_URL_PROPERTY, server.baseUrl());
        // The finally block stops the fixed server even when the wait times out.
        try {
            HomeAppFiveActivity home = Robolectric.buildActivity(HomeAppFiveActivity.class, new Intent()).setup().get();
            // The loading view of fragment 0 must reach GONE even without slides.
            View loading = home.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.loading_view);
            waitFor(() -> loading.getVisibility() == View.GONE);
        } finally {
            server.stop();
        }
    }

    @Test
    public void searchListsTheChannelCategoryHitsAndOpensOne() {
        // Child 0 of the search view is the text field and child 1 the search button.
        View search = homeMovieTab().findViewById(R.id.search_view);
        ((EditText) ((ViewGroup) search).getChildAt(0)).setText("江");
        ((ViewGroup) search).getChildAt(1).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // 江城往事 is a series and 笑闹江湖 is not on the channel's source
        assertEquals(1, dialog.getListView().getAdapter().getCount());
        assertEquals("长江之歌", dialog.getListView().getAdapter().getItem(0));
        shadowOf(dialog).clickOnItem(0);
        assertPlay(next(), 3001, "电影", 101, 1);
    }

    @Test
    public void filterNarrowsByRegionTypeAndYearAndOpensAResult() {
        // Rows 0 to 2 are the region, type and year choice rows. Choosing the all label resets a
        // row before another row is narrowed.
        RecyclerView list = filterScreen(false);
        assertEquals(Arrays.asList("长江之歌", "星际远航", "港湾风云"), titles(list));
        chip(list, 0, "美国");
        assertEquals(Arrays.asList("星际远航"), titles(list));
        chip(list, 0, "全部");
        chip(list, 1, "动作");
        assertEquals(Arrays.asList("港湾风云"), titles(list));
        chip(list, 1, "全部");
        chip(list, 2, "2018");
        assertEquals(Arrays.asList("长江之歌"), titles(list));
        // Row 3 is the first result under the three choice rows, 3001.
        row(list, 3).performClick();
        Intent play = next();
        assertPlay(play, 3001, "电影", 101, 1);
        // The extra is added only for the flagged screen, and then it arrives as the string
        // isChaiSang.
        assertFalse(play.hasExtra("isChaiSang"));

        RecyclerView chaiSang = filterScreen(true);
        assertEquals(Arrays.asList("笑闹江湖"), titles(chaiSang));
        row(chaiSang, 3).performClick();
        assertEquals("isChaiSang", next().getStringExtra("isChaiSang"));
    }

    @Test
    public void filterPagesAndAFailedLoadMoreIsAskedForAgain() {
        // The three matching seeded movies plus 25 copies give 28 results. The first page shows 20
        // of them, and a successful load more brings the last 8.
        for (int i = 0; i < 25; i++) {
            JSONObject added = (JSONObject) cms.server().store().data.getJSONArray("movies").getJSONObject(0).clone();
            added.put("contentid", String.valueOf(4000 + i));
            cms.server().store().data.getJSONArray("movies").add(added);
        }
        RecyclerView list = filterScreen(false);
        FilterActivity filter = (FilterActivity) list.getContext();
        SmartRefreshLayout refresh = (SmartRefreshLayout) filter.findViewById(R.id.refreshLayout);
        assertEquals(20, titles(list).size());
        // Load more now goes to an address expected to fail.
        System.setProperty(CTMediaCloudRequest.BASE_URL_PROPERTY, "http://127.0.0.1:1/");
        // the failure closes the loading dialog: shown here to see the answer arrive
        filter.showLoading();
        filter.onLoadMore(refresh);
        waitFor(() -> loadingGone(filter));
        // The real server is back before the two quick pulls; exactly 28 titles shows that the
        // page was added once.
        System.setProperty(CTMediaCloudRequest.BASE_URL_PROPERTY, cms.server().baseUrl());
        // a second pull before the answer asks for nothing more
        filter.onLoadMore(refresh);
        filter.onLoadMore(refresh);
        waitFor(() -> titles(list).size() == 28);
    }

    @Test
    public void historyListsWhatWasPlayedNewestFirstAndPlaysItAgain() {
        View tab = homeMovieTab();
        RecyclerView list = (RecyclerView) tab.findViewById(R.id.rv);
        // Plays 3001 and then 3005, so the history lists the latest one first and its row 0 opens
        // 3005.
        play(row(list, 2));
        play(row(list, 3));
        tab.findViewById(R.id.ll_History).performClick();
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, next()).setup().get();
        RecyclerView entries = (RecyclerView) history.findViewById(R.id.rv);
        assertEquals(Arrays.asList("星际远航", "长江之歌"), titles(entries));
        row(entries, 0).performClick();
        assertPlay(next(), 3005, "电影", 101, 1);
    }

    /** Home opened as the launcher does, with its movie tab loaded. */
    private View homeMovieTab() {
        // The fragment at index 0 is the movie tab. The wait ends once its list adapter exists and
        // has items.
        HomeAppFiveActivity home = Robolectric.buildActivity(HomeAppFiveActivity.class, new Intent()).setup().get();
        View tab = home.getSupportFragmentManager().getFragments().get(0).getView();
        RecyclerView list = (RecyclerView) tab.findViewById(R.id.rv);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return tab;
    }

    /** Plays what a tap on the row opens, until PlayActivity has saved it in the history. */
    private void play(View row) {
        // The count before the tap lets the wait detect the new history entry without knowing what
        // was saved before.
        int played = HistoryUtils.getHistoryList(app).size();
        row.performClick();
        Robolectric.buildActivity(PlayActivity.class, next()).setup();
        waitFor(() -> HistoryUtils.getHistoryList(app).size() > played);
    }

    /** The filter screen as the movie channel starts it. */
    private RecyclerView filterScreen(boolean chaiSang) {
        // These extras match the ones the movie channel's filter button sends, as checked in the
        // first test.
        Intent intent = new Intent(app, FilterActivity.class).putExtra("category", "movie").putExtra("pptvtype", "movie")
                .putExtra("menuid", 101).putExtra("share_menu_site_id", 1);
        if (chaiSang) {
            intent.putExtra("isChaiSang", true);
        }
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) filter.findViewById(R.id.rvFilter);
        // More than three items means a result beyond the three choice rows, and no loading dialog
        // showing means the load has finished.
        waitFor(() -> list.getAdapter().getItemCount() > 3 && loadingGone(filter));
        return list;
    }

    /** Taps a choice in filter row i and waits for the new results. */
    private static void chip(RecyclerView list, int i, String title) {
        // Child 0 of the row is the group of choices. Each choice's text is compared, and a
        // missing choice fails the test.
        ViewGroup choices = (ViewGroup) ((ViewGroup) row(list, i)).getChildAt(0);
        for (int c = 0; c < choices.getChildCount(); c++) {
            if (title.equals(((TextView) choices.getChildAt(c)).getText().toString())) {
                choices.getChildAt(c).performClick();
                waitFor(() -> loadingGone((FilterActivity) list.getContext()));
                return;
            }
        }
        throw new AssertionError("no choice " + title);
    }

    /**
     * Rows without a movie_title view, such as the banner, headers and choice rows, add nothing.
     */
    static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View title = row(list, i).findViewById(R.id.movie_title);
            if (title != null) {
                titles.add(((TextView) title).getText().toString());
            }
        }
        return titles;
    }

    /** Row i as the list binds it (created apart from the screen, so rows off screen work too). */
    @SuppressWarnings("unchecked")
    static View row(RecyclerView list, int i) {
        // Each call creates and binds a new holder, so the view returned is never attached to the
        // list and its clicks reach the listeners bound for position i.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    static boolean loadingGone(FilterActivity activity) {
        // Looks at the latest dialog shown anywhere. The result is true when none was shown or the
        // latest one is closed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing();
    }

    static Intent next() {
        // Removes and returns the oldest started intent not yet read, or null when there is none,
        // so calls must follow the order of the starts.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void assertPlay(Intent intent, int contentId, String category, int menuId, int siteId) {
        assertEquals(PlayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(contentId, intent.getIntExtra("contentid", 0));
        assertEquals(category, intent.getStringExtra("category"));
        assertEquals(menuId, intent.getIntExtra("menuid", 0));
        assertEquals(siteId, intent.getIntExtra("share_menu_site_id", 0));
    }

    /**
     * Each round idles the main looper, then checks the condition. It fails after 10 s of wall
     * time and sleeps 20 ms between rounds so background requests can answer.
     */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
