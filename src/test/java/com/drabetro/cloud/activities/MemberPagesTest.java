/*
 * Exercises the member home page and the fans and follows lists against the stub CMS from
 * CmsServerRule. Member 1002 is set as the local account before each test, and the IM session is
 * logged out after each one. Tests read results both from views and from the stub's JSON store,
 * whose lock they also hold to edit seeded data or to hold back answers while taps are made.
 * Requests answer on other threads, so waitFor and settle sleep in real time and run the main
 * looper. tab finds a list fragment by its list_type argument, and rows and item read the fans
 * adapter.
 */
package com.drabetro.cloud.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.fragments.PersonalHomePageFragment;
import com.drabetro.cloud.views.LoadingView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.wondertek.cj_yun.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import cmsstub.CmsServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A member's page and the fans/follows lists, as a logged-in member opens them, against the CMS replacement. */
@RunWith(RobolectricTestRunner.class)
public class MemberPagesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public final CmsServerRule cms = new CmsServerRule();

    @Before
    public void login() {
        AccountEntity account = new AccountEntity();
        account.setMemberid("1002");
        // Only the member id is set, which is enough for the pages to treat 1002 as the viewer.
        AccountUtils.setAccountEntity(context, account);
    }

    @After
    public void logoutIm() {
        // The chat step logs 1002 in to the process-wide IM manager, so each test logs out
        // afterwards; the outcome is not checked, hence the empty callbacks.
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    @Test
    public void memberPageShowsProfileAndTabsFollowsAndOpensFansAndChat() {
        PersonalHomePageActivity page = open("1003");
        TextView fans = page.findViewById(R.id.txt_fans_num);
        TextView attention = page.findViewById(R.id.txt_attention);
        // the top bar's title (feed rows hold a txt_title too)
        TextView title = ((View) page.findViewById(R.id.iv_back).getParent()).findViewById(R.id.txt_title);
        // The title fills in once the profile answer arrives, so it marks when the other profile
        // fields can be read.
        waitFor(() -> "王五".equals(title.getText().toString()));
        assertEquals("2", fans.getText().toString());
        assertEquals("0", text(page, R.id.txt_attention_num));
        assertEquals("地区：襄阳", text(page, R.id.txt_region));
        assertEquals("简介：骑行爱好者", text(page, R.id.txt_introduction));
        assertEquals("关注", attention.getText().toString());

        // all and video hold the one comment (on a video); the other tabs show the empty view
        String[] types = {"all", "video", "article", "faq", "signup"};
        // Pager positions follow the types array in order; i < 2 picks all and video, the tabs
        // expected to hold one row.
        for (int i = 0; i < types.length; i++) {
            ((ViewPager) page.findViewById(R.id.pager)).setCurrentItem(i);
            View tab = tab(page, types[i]).getView();
            LoadingView loading = tab.findViewById(R.id.loading_view);
            waitFor(() -> !loading.isLoading());
            RecyclerView list = tab.findViewById(R.id.scroll);
            int rows = i < 2 ? 1 : 0;
            assertEquals(rows, list.getAdapter().getItemCount());
            // A tab with no rows keeps its loading view visible as the empty view; a tab with rows
            // hides it.
            assertEquals(rows == 0, loading.getVisibility() == View.VISIBLE);
        }
        ((ViewPager) page.findViewById(R.id.pager)).setCurrentItem(0);
        RecyclerView all = tab(page, "all").getView().findViewById(R.id.scroll);
        waitFor(() -> all.getAdapter().getItemCount() == 1);
        // Running the looper lets the RecyclerView lay out, so a view holder exists for position
        // 0.
        idle();
        View row = all.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("周末去骑", ((TextView) row.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("东湖绿道骑行", ((TextView) row.findViewById(R.id.txt_content_title)).getText().toString());
        assertEquals("02:00", ((TextView) row.findViewById(R.id.txt_video_duration)).getText().toString());

        // a pull on the page reloads the tab on screen
        synchronized (cms.server().store()) {
            // Comment c8 by 1003 is added under the store lock, so the pull-to-refresh below must
            // return two rows.
            cms.server().store().data.getJSONArray("comments").add(JSON.parseObject("{\"commentid\":\"c8\",\"memberid\":\"1003\","
                    + "\"contentid\":\"5001\",\"comment\":\"春色正好\",\"create_time\":1714740000}"));
        }
        ((SmartRefreshLayout) page.findViewById(R.id.smart_refresh_layout)).autoRefresh();
        waitFor(() -> all.getAdapter().getItemCount() == 2);

        // follow: the count and the fans list gain the viewer; unfollow takes them away again
        attention.performClick();
        // The fans count goes from 2 to 3 once the viewer 1002 is added as a follower.
        waitFor(() -> "3".equals(fans.getText().toString()));
        assertEquals("已关注", attention.getText().toString());
        page.findViewById(R.id.rl_fans_layout).performClick();
        Intent fansIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Type 1 opens the fans list; type 2, used further down, opens the follows list.
        assertEquals(1, fansIntent.getIntExtra("type", 0));
        FansActivity list = Robolectric.buildActivity(FansActivity.class, fansIntent).setup().get();
        // Three rows: the two seeded fans plus the viewer.
        waitFor(() -> rows(list) == 3);
        assertEquals("李四", item(list, 1).getTitle());
        attention.performClick();
        waitFor(() -> "2".equals(fans.getText().toString()));
        assertEquals("关注", attention.getText().toString());
        ((SmartRefreshLayout) list.findViewById(R.id.smart_refresh_layout)).autoRefresh();
        // A refresh refetches the list, which is back to the two seeded fans.
        waitFor(() -> rows(list) == 2);

        // the read count opens the member's footprints; the message button logs in to IM, then chats
        page.findViewById(R.id.rl_read_layout).performClick();
        Intent footprints = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.drabetro.cloud.ganyun.mine.MyFootprintActivity", footprints.getComponent().getClassName());
        assertEquals("1003", footprints.getStringExtra("toMemberId"));
        page.findViewById(R.id.txt_msg).performClick();
        // The chat screen starts only after the IM login, so waiting for any started activity also
        // waits for that login.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The IM login uses the viewer's member id.
        assertEquals("1002", TIMManager.getInstance().getLoginUser());
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        ChatInfo info = (ChatInfo) chat.getSerializableExtra("chatInfo");
        assertEquals("1003", info.getId());
        assertEquals("王五", info.getChatName());
    }

    /** Before the profile has loaded the button reads 关注, so a tap follows. */
    @Test
    public void aTapBeforeTheProfileLoadsFollows() {
        // the store is held, so the profile's answer waits until after the tap
        synchronized (cms.server().store()) {
            // Only create() runs, which is enough for the click listener; the lock is released
            // after the tap.
            PersonalHomePageActivity page = Robolectric.buildActivity(PersonalHomePageActivity.class,
                    new Intent().putExtra("to_memberid", "1003")).create().get();
            page.findViewById(R.id.txt_attention).performClick();
        }
        // Success is checked in the store: 1002 must appear among 1003's followers.
        waitFor(() -> followers("1003").contains("1002"));
    }

    /** Two taps before the answer both follow, so the next tap unfollows. */
    @Test
    public void aTapAfterADoubleTapOnFollowUnfollows() {
        PersonalHomePageActivity page = open("1003");
        TextView attention = page.findViewById(R.id.txt_attention);
        waitFor(() -> "2".equals(text(page, R.id.txt_fans_num)));
        synchronized (cms.server().store()) {
            attention.performClick();
            attention.performClick();
        }
        waitFor(() -> "3".equals(text(page, R.id.txt_fans_num)));
        // The second follow's answer changes no count, so settle gives it time to arrive before
        // the third tap.
        settle();
        attention.performClick();
        waitFor(() -> !followers("1003").contains("1002"));
    }

    /** Each row keeps its own like: liking a second row counts it up too. */
    @Test
    public void eachFeedRowKeepsItsOwnLike() {
        PersonalHomePageActivity page = open("1001");
        View tab = tab(page, "all").getView();
        RecyclerView list = tab.findViewById(R.id.scroll);
        // Member 1001's all tab holds five rows in the stub.
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        idle();
        TextView first = like(list, 0);
        TextView second = like(list, 1);
        assertEquals("5", first.getText().toString());
        assertEquals("赞", second.getText().toString());
        ((View) first.getParent()).performClick();
        ((View) second.getParent()).performClick();
        // The counts change with no wait, so a like updates the row at once, before any server
        // answer.
        assertEquals("6", first.getText().toString());
        assertEquals("1", second.getText().toString());
        ((View) first.getParent()).performClick();
        assertEquals("5", first.getText().toString());
    }

    /** A row's comment area opens the comments of its content, with the content's app id. */
    @Test
    public void aRowsCommentAreaOpensItsComments() {
        PersonalHomePageActivity page = open("1001");
        RecyclerView list = tab(page, "all").getView().findViewById(R.id.scroll);
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        idle();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_comment_layout).performClick();
        Intent comments = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Row 0 belongs to content 5002 of app 2 in the stub; both extras are read as strings.
        assertEquals("5002", comments.getStringExtra("topicSourceId"));
        assertEquals("2", comments.getStringExtra("app_id"));
    }

    @Test
    public void fansListPagesFollowsAndOpensMembers() {
        // 21 added fans plus the 2 seeded ones make 23: the first page shows 20 and the second
        // appends the other 3.
        addFans(21);
        FansActivity fansList = Robolectric.buildActivity(FansActivity.class,
                new Intent().putExtra("type", 1).putExtra("toMemberId", "1003")).setup().get();
        assertEquals("TA的粉丝", text(fansList, R.id.txt_title));
        waitFor(() -> rows(fansList) == 20);
        RecyclerView list = fansList.findViewById(R.id.rv_fans);
        idle();
        // Row 0 is 1001, shown as a mutual follow with the viewer; row 1 is 1004, whom the viewer
        // does not follow yet, as the checks below confirm.
        View mutual = list.findViewHolderForAdapterPosition(0).itemView;
        View zhaoliu = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("张三", ((TextView) mutual.findViewById(R.id.txt_name)).getText().toString());
        assertEquals("相互关注", ((TextView) mutual.findViewById(R.id.txt_attention)).getText().toString());
        TextView follow = zhaoliu.findViewById(R.id.txt_attention);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        waitFor(() -> "已关注".equals(follow.getText().toString()));
        // The follow is also confirmed in the store, not only on the button.
        assertTrue(followers("1004").contains("1002"));
        zhaoliu.findViewById(R.id.rl_item_layout).performClick();
        Intent member = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PersonalHomePageActivity.class.getName(), member.getComponent().getClassName());
        assertEquals("1004", member.getStringExtra("to_memberid"));

        // page 2 is appended; with no page after it the footer stops
        SmartRefreshLayout refresh = fansList.findViewById(R.id.smart_refresh_layout);
        refresh.autoLoadMore();
        // 23 rows with the footer back at None means the second page was appended and loading
        // ended.
        waitFor(() -> rows(fansList) == 23 && refresh.getState() == RefreshState.None);
        // The load-more call is still accepted, but two seconds later no rows are added and the
        // state is None again.
        assertTrue(refresh.autoLoadMore());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(RefreshState.None, refresh.getState());
        assertEquals(23, rows(fansList));

        FansActivity follows = Robolectric.buildActivity(FansActivity.class,
                new Intent().putExtra("type", 2).putExtra("toMemberId", "1001")).setup().get();
        assertEquals("TA的关注", text(follows, R.id.txt_title));
        // Type 2 lists whom 1001 follows, in the store's order.
        waitFor(() -> rows(follows) == 2);
        assertEquals("李四", item(follows, 0).getTitle());
        assertEquals("王五", item(follows, 1).getTitle());
    }

    /** A later page that comes back empty keeps the rows shown, without the empty view. */
    @Test
    public void anEmptyLaterPageKeepsTheRows() {
        // 20 added fans plus 2 seeded make 22: page one shows the seeded pair and 2001 to 2018, so
        // page two holds only 2019 and 2020. Clearing their follows therefore makes page two come
        // back empty.
        addFans(20);
        FansActivity fansList = Robolectric.buildActivity(FansActivity.class,
                new Intent().putExtra("type", 1).putExtra("toMemberId", "1003")).setup().get();
        waitFor(() -> rows(fansList) == 20);
        synchronized (cms.server().store()) {
            member("2019").getJSONArray("follows").clear();
            member("2020").getJSONArray("follows").clear();
        }
        ((SmartRefreshLayout) fansList.findViewById(R.id.smart_refresh_layout)).autoLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settle();
        assertEquals(20, rows(fansList));
        // The loading view stays GONE, so an empty later page does not bring up the empty view.
        assertEquals(View.GONE, fansList.findViewById(R.id.loading_view).getVisibility());
    }

    private PersonalHomePageActivity open(String memberId) {
        return Robolectric.buildActivity(PersonalHomePageActivity.class,
                new Intent().putExtra("to_memberid", memberId)).setup().get();
    }

    private static Fragment tab(PersonalHomePageActivity page, String listType) {
        // Runs the looper first so the pager has attached its fragments; throws AssertionError
        // when no tab has that list_type.
        idle();
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonalHomePageFragment && listType.equals(f.getArguments().getString("list_type"))) {
                return f;
            }
        }
        throw new AssertionError("no tab " + listType);
    }

    private static TextView like(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.txt_zan_num);
    }

    private static int rows(FansActivity activity) {
        return ((RecyclerView) activity.findViewById(R.id.rv_fans)).getAdapter().getItemCount();
    }

    @SuppressWarnings("unchecked")
    private static NewItem item(FansActivity activity, int position) {
        return ((BaseQuickAdapter<NewItem, ?>) ((RecyclerView) activity.findViewById(R.id.rv_fans)).getAdapter())
                .getData().get(position);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Members 2001, 2002 … following 1003, after its two seeded fans. */
    private void addFans(int count) {
        // The lock keeps server threads from reading the members array while it grows.
        synchronized (cms.server().store()) {
            JSONArray members = cms.server().store().data.getJSONArray("members");
            for (int i = 1; i <= count; i++) {
                JSONObject m = new JSONObject();
                // Ids are 2000 + i, so count 3 gives 2001, 2002 and 2003; each new member follows
                // only 1003.
                m.put("memberid", String.valueOf(2000 + i));
                m.put("nickname", "会员" + i);
                m.put("thumb", "");
                m.put("personalintroduction", "");
                m.put("follows", new JSONArray());
                m.getJSONArray("follows").add("1003");
                members.add(m);
            }
        }
    }

    /**
     * Takes no lock itself; callers that change the result hold the store lock, as
     * anEmptyLaterPageKeepsTheRows does.
     */
    private JSONObject member(String id) {
        for (Object o : cms.server().store().data.getJSONArray("members")) {
            if (id.equals(((JSONObject) o).getString("memberid"))) {
                return (JSONObject) o;
            }
        }
        throw new AssertionError("no member " + id);
    }

    private String followers(String id) {
        // Builds the ids of every member whose follows contain id, each followed by a comma, such
        // as "1001,1002,", reading under the store lock.
        StringBuilder ids = new StringBuilder();
        synchronized (cms.server().store()) {
            for (Object o : cms.server().store().data.getJSONArray("members")) {
                if (((JSONObject) o).getJSONArray("follows").contains(id)) {
                    ids.append(((JSONObject) o).getString("memberid")).append(',');
                }
            }
        }
        return ids.toString();
    }

    private static void idle() {
        // Runs only tasks already due, without moving the looper clock as idleFor does.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets an answer that changes nothing come in. */
    private static void settle() {
        // 30 rounds of 10 ms, about 0.3 s, with no condition, because the awaited answer changes
        // nothing the test can poll.
        for (int i = 0; i < 30; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    /** Runs the main looper (and its clock, for the refresh animations) while the HTTP answers come in. */
    private static void waitFor(BooleanSupplier done) {
        // Up to 500 rounds of 10 ms, about 5 s of real time, each also moving the looper clock 10
        // ms so refresh animations progress.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(done.getAsBoolean());
    }
}
