/*
 * Takes comment text from an edit box and posts it to the comment SDK as the logged-in member.
 * onClick checks the text and the stored account, then chains three asynchronous SDK calls.
 * setAccountInfo passes the member's id, nickname and avatar, loadTopic resolves content_id to a
 * topic, and submitComment sends the text to that topic. submitListener ends the chain. Without a
 * stored account, the login screen opens with LoginType.REPLYCOMMENT instead.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.TitleView;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.wondertek.cj_yun.R;

/**
 * Writes a comment on a content (extras content_id, app_id, share_site_id) and submits it to the
 * comment service as the logged-in member.
 */
public class ReplyCommentActivity extends BaseActivity {

    private String contentId;
    private EditText editView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reply_comment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Only content_id is read, and it is the id later passed to loadTopic.
        contentId = getIntent().getStringExtra("content_id");
    }

    @Override
    protected void initView() {
        TitleView titleView = findView(R.id.title_view);
        titleView.setTitle(R.string.comment_i_say);
        editView = findView(R.id.edit_view);
        findView(R.id.edit_btn).setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View v) {
        // Final so the nested callbacks can send it, and trimmed so whitespace-only text counts as
        // empty.
        final String content = editView.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast(R.string.comment_null_error);
            return;
        }
        AccountEntity account = AccountUtils.getAccountEntity(this);
        // The screen stays open with the text kept, so after logging in the user can tap submit
        // again.
        if (account == null) {
            ActivityUtils.startLoginActivity(this, LoginType.REPLYCOMMENT);
            return;
        }
        final CyanSdk cyanSdk = CyanSdk.getInstance(this);
        AccountInfo info = new AccountInfo();
        // The member id goes in as isv_refer_id alongside the nickname and thumbnail.
        info.isv_refer_id = account.getMemberid();
        info.nickname = account.getNickname();
        info.img_url = account.getThumb();
        cyanSdk.setAccountInfo(info, new CallBack() {
            @Override
            public void success() {
                // The loaded topic supplies the topic_id that submitComment needs, since the
                // screen only knows contentId.
                cyanSdk.loadTopic(contentId, "", 1, new CyanRequestListener<TopicLoadResp>() {
                    @Override
                    public void onRequestSucceeded(TopicLoadResp topic) {
                        // The result of the submission is handled by submitListener.
                        cyanSdk.submitComment(topic.topic_id, content, 0, submitListener);
                    }

                    @Override
                    public void onRequestFailed(CyanException e) {
                        showToast(e.error_msg);
                    }
                });
            }

            @Override
            public void error(CyanException e) {
                // A failed account sync ends the chain before any topic lookup.
                showToast(R.string.cyan_login_fail);
            }
        });
    }

    /**
     * A field initialised with the instance, so it exists before onClick can run. Success finishes
     * the screen; failure leaves the text for another try.
     */
    private final CyanRequestListener<SubmitResp> submitListener = new CyanRequestListener<SubmitResp>() {
        @Override
        public void onRequestSucceeded(SubmitResp data) {
            showToast("评论成功");
            finish();
        }

        @Override
        public void onRequestFailed(CyanException e) {
            showToast("评论失败");
        }
    };
}
