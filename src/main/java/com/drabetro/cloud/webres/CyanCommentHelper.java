package com.drabetro.cloud.webres;

import android.app.Activity;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

/**
 * Sends comments to the comment service. A content's topic is found by its source id (opened with
 * the title when new). When the service answers "not logged in", the member is signed in to it
 * and the error is still handed on: the caller resubmits, counting loginRetryCount.
 */
public class CyanCommentHelper {

    public static int loginRetryCount;

    /**
     * targetId: the topic when already known (> 0), else it is found by sourceId; parentId: the
     * comment replied to, or 0.
     */
    @SuppressWarnings("unchecked")
    public static void submitComment(final Activity activity, String title, long targetId, final String content,
                                     final long parentId, String sourceId, int contentType, String memberId,
                                     final CyanRequestListener listener) {
        final CyanSdk sdk = CyanSdk.getInstance(activity.getApplicationContext());
        if (targetId > 0) {
            submit(activity, sdk, targetId, content, parentId, listener);
            return;
        }
        sdk.loadTopic(sourceId, title, 1, new CyanRequestListener<TopicLoadResp>() {
            @Override
            public void onRequestSucceeded(TopicLoadResp topic) {
                submit(activity, sdk, topic.topic_id, content, parentId, listener);
            }

            @Override
            public void onRequestFailed(CyanException e) {
                listener.onRequestFailed(e);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static void submit(final Activity activity, CyanSdk sdk, long topicId, String content, long parentId,
                               final CyanRequestListener listener) {
        sdk.submitComment(topicId, content, parentId, new CyanRequestListener<SubmitResp>() {
            @Override
            public void onRequestSucceeded(SubmitResp resp) {
                loginRetryCount = 0;
                listener.onRequestSucceeded(resp);
            }

            @Override
            public void onRequestFailed(CyanException e) {
                if (e.error_code == CyanException.CE_NOT_LOGIN) {
                    signIn(activity);
                }
                listener.onRequestFailed(e);
            }
        });
    }

    /** Signs the logged-in member in to the comment service. */
    private static void signIn(Activity activity) {
        AccountEntity account = AccountUtils.getAccountEntity(activity);
        if (account == null) {
            return;
        }
        AccountInfo info = new AccountInfo();
        info.isv_refer_id = account.getMemberid();
        info.nickname = account.getNickname();
        info.img_url = account.getThumb();
        CyanSdk.getInstance(activity.getApplicationContext()).setAccountInfo(info, new CallBack() {
            @Override
            public void success() {
            }

            @Override
            public void error(CyanException e) {
            }
        });
    }
}
