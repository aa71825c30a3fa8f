/*
 * Tests for the comment dialog of article content in the official-accounts feed. The first test
 * checks the empty-input refusal, a sent comment showing up in the comment service's topic, and
 * the member's credits rising. The second test checks that a logged-out member is sent to the
 * login screen, and that the same dialog sends once logged in. The third calls the dialog's
 * failure callback directly and checks that one toast appears. `commentsOf` reads back a topic's
 * comment texts through the comment SDK.
 */
package com.drabetro.cloud.officialaccount;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.drabetro.cloud.activities.HomeAppFiveActivity;
import com.drabetro.cloud.activities.LoginActivity;
import com.drabetro.cloud.listener.LoginType;
import com.nortato.util.ReplyCommentDialog;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.wondertek.cj_yun.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The comment box of an article (appid 308) in the official-accounts feed. */
@RunWith(RobolectricTestRunner.class)
public class ReplyCommentDialogTest extends PlatformTestSupport {

    @Test
    public void sendsATextCommentThatTheCommentListShows_andRefusesAnEmptyOne() throws Exception {
        login("1001", "张三");
        HomeAppFiveActivity home = openPlatformTab();
        waitFor(() -> feed(home) != null && feed(home).getDataCount() == 6);
        // Row 2 is the second feed item, content 5008, whose comments are checked below.
        TextView writeBox = row(home, 2).findViewById(R.id.tv_write_comment);
        writeBox.performClick();
        // The dialog opened by the click is the latest one Robolectric has recorded.
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.reply_comment_content);
        TextView send = dialog.findViewById(R.id.reply_comment_send);

        // With an empty input, the send is refused with a toast and the dialog stays open.
        send.performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // The `nanoTime` suffix makes the text unique, so the `contains` check cannot match a
        // comment posted elsewhere.
        String text = "政务办理更方便了 " + System.nanoTime();
        input.setText(text);
        send.performClick();
        waitFor(() -> !dialog.isShowing());
        // After sending, the write box shows the sent text.
        assertEquals(text, writeBox.getText().toString());
        assertTrue(commentsOf("5008").contains(text));
        // the comment's points: 120 + 2
        waitFor(() -> "122".equals(server.store().data.getJSONArray("members").getJSONObject(0).getString("credits")));
    }

    @Test
    public void sendsALoggedOutUserToLogin_andSendsOnceLoggedIn() throws Exception {
        // There is no `login` call, so no member is stored and a send must go to login.
        HomeAppFiveActivity home = start(HomeAppFiveActivity.class, null);
        // The constructor shows the dialog itself, which `getLatestDialog` then returns.
        new ReplyCommentDialog(home, 308, "5009", "1", "", null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.reply_comment_content)).setText("想说两句");
        dialog.findViewById(R.id.reply_comment_send).performClick();

        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login intent carries `REPLYCOMMENT` as its login type, and nothing was posted yet.
        assertEquals(LoginType.REPLYCOMMENT, login.getSerializableExtra("loginType"));
        assertFalse(commentsOf("5009").contains("想说两句"));

        // Logged in on that screen, the same dialog sends.
        login("1001", "张三");
        dialog.findViewById(R.id.reply_comment_send).performClick();
        waitFor(() -> !dialog.isShowing());
        assertTrue(commentsOf("5009").contains("想说两句"));
    }

    @Test
    public void aServiceErrorWithoutMessageIsToldOnce() {
        HomeAppFiveActivity home = start(HomeAppFiveActivity.class, null);
        // Calls the failure callback directly, with code -1 and an empty message.
        ReplyCommentDialog dialog = new ReplyCommentDialog(home, 308, "5009", "1", "", null);
        int shown = ShadowToast.shownToastCount();
        dialog.onRequestFailed(new CyanException(-1, ""));
        // Exactly one toast is added, and it carries the fallback text because the exception's
        // message is empty.
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals("评论登录失败", ShadowToast.getTextOfLatestToast());
    }

    private static List<String> commentsOf(String sourceId) {
        List<String> texts = new ArrayList<>();
        // The list is returned as soon as `loadTopic` returns, so it holds only what the listener
        // added before then. A failed load leaves it empty.
        CyanSdk.getInstance(null).loadTopic(sourceId, "", 100, new CyanRequestListener<TopicLoadResp>() {
            @Override
            public void onRequestSucceeded(TopicLoadResp resp) {
                for (Comment comment : resp.comments) {
                    texts.add(comment.content);
                }
            }

            @Override
            public void onRequestFailed(CyanException e) {
            }
        });
        return texts;
    }
}
