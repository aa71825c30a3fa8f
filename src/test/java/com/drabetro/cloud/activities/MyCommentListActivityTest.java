/*
 * Seeds two comments on content 5001 through the comment SDK, one by 1002 and one by 1001. It then
 * opens the home screen, picks its third tab and the second top grid entry, and completes the
 * login that entry starts with LoginActivityTest.logIn. After login the app must start
 * MyCommentListActivity, whose list holds only 1001's comments. comment chains setAccountInfo,
 * loadTopic and submitComment, and Listener turns any failed request into an AssertionError.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.drabetro.cloud.ganyun.mine.MineTests;
import com.drabetro.cloud.listener.LoginType;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.wondertek.cj_yun.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import cmsstub.CmsServer;

import static com.drabetro.cloud.ganyun.mine.MineTests.context;
import static com.drabetro.cloud.ganyun.mine.MineTests.idle;
import static com.drabetro.cloud.ganyun.mine.MineTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** "My comments" from the mine tab: a login first, then the member's comments. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class MyCommentListActivityTest {

    private CmsServer server;

    @Before
    public void setUp() throws Exception {
        server = MineTests.startServer();
    }

    @After
    public void tearDown() {
        MineTests.stopServer(server);
    }

    @Test
    public void theCommentsEntryLogsInThenListsTheMembersComments() throws Exception {
        comment("1002", "李四的评论");
        comment("1001", "张三的评论");
        ActivityController<HomeAppFiveActivity> home = Robolectric.buildActivity(HomeAppFiveActivity.class).setup();
        ((ViewGroup) home.get().findViewById(R.id.home_tab_bar)).getChildAt(2).performClick();
        idle();
        GridView grid = (GridView) home.get().findViewById(R.id.top_grid_view);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // Position 1 is the second grid entry; with no one logged in, it opens the login screen
        // first.
        grid.performItemClick(null, 1, 1);

        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The MYCOMMENT login type tells the app to go on to the comment list after login.
        assertEquals(LoginType.MYCOMMENT, login.getSerializableExtra("loginType"));
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        LoginActivityTest.logIn(loginActivity, "zhangsan", "123456");
        // The login screen finishes once the server accepts the password, and only then is the
        // comment list started.
        waitFor(loginActivity::isFinishing);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyCommentListActivity.class.getName(), open.getComponent().getClassName());

        MyCommentListActivity comments = Robolectric.buildActivity(MyCommentListActivity.class, open).setup().get();
        idle();
        ListAdapter list = ((ListView) comments.findViewById(R.id.list_view)).getAdapter();
        assertTrue(list.getCount() > 0);
        for (int i = 0; i < list.getCount(); i++) {
            // Every row's passport refers to 1001, so 1002's comment is left out of the list.
            assertEquals("1001", ((Comment) list.getItem(i)).passport.isv_refer_id);
        }
        assertEquals("张三的评论", ((Comment) list.getItem(0)).content);
        // The home screen is taken down through pause, stop and destroy.
        home.pause().stop().destroy();
    }

    /** A comment on content 5001 by the member, posted through the comment service. */
    private static void comment(String memberId, String text) {
        CyanSdk cyan = CyanSdk.getInstance(context());
        AccountInfo info = new AccountInfo();
        info.isv_refer_id = memberId;
        info.nickname = memberId;
        // The account is set first so the comment submitted below is credited to memberId; a
        // failure throws.
        cyan.setAccountInfo(info, new CallBack() {
            @Override
            public void success() {
            }

            @Override
            public void error(CyanException e) {
                throw new AssertionError(e);
            }
        });
        // Looks up the topic for source id 5001; the submit has to wait for this success callback
        // because it needs the topic id.
        cyan.loadTopic("5001", "标题", 10, new Listener<TopicLoadResp>() {
            @Override
            public void onRequestSucceeded(TopicLoadResp topic) {
                cyan.submitComment(topic.topic_id, text, 0, new Listener<SubmitResp>());
            }
        });
    }

    /**
     * Ignores successes and throws any failed request as an AssertionError.
     */
    private static class Listener<T> implements CyanRequestListener<T> {
        @Override
        public void onRequestSucceeded(T data) {
        }

        @Override
        public void onRequestFailed(CyanException e) {
            throw new AssertionError(e);
        }
    }
}
