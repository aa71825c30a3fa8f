package com.sohu.cyan.android.sdk.api;

import android.content.Context;
import android.text.TextUtils;

import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.entity.Passport;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.sohu.cyan.android.sdk.http.response.UserCommentResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Stand-in for the Changyan comment SDK: the comment service kept in memory for the process.
// Topics are keyed by the app's topic source id (its content id); answers come at once, on the
// calling thread. Posting needs a signed-in account (setAccountInfo).
public class CyanSdk {
    private static CyanSdk instance;
    private final Map<String, Long> topicIds = new HashMap<>();
    private final List<String[]> topics = new ArrayList<>(); // index topic_id - 1: {source id, title}
    private final List<Comment> comments = new ArrayList<>(); // oldest first
    private AccountInfo account;

    public static synchronized CyanSdk getInstance(Context context) {
        if (instance == null) {
            instance = new CyanSdk();
        }
        return instance;
    }

    /** Signs the app's member in: isv_refer_id is their id, nickname and img_url show on comments. */
    public void setAccountInfo(AccountInfo info, CallBack callBack) {
        if (info == null || TextUtils.isEmpty(info.isv_refer_id) || TextUtils.isEmpty(info.nickname)) {
            callBack.error(new CyanException(CyanException.CE_INVALID_PARAM, "account id and nickname are needed"));
            return;
        }
        synchronized (this) {
            account = info;
        }
        callBack.success();
    }

    public synchronized void logOut() throws CyanException {
        account = null;
    }

    /** Finds or opens the topic of topicSourceId and answers its id, count and first page. */
    public void loadTopic(String topicSourceId, String topicTitle, int pageSize, CyanRequestListener<TopicLoadResp> listener) {
        if (TextUtils.isEmpty(topicSourceId)) {
            listener.onRequestFailed(new CyanException(CyanException.CE_INVALID_PARAM, "topic source id is empty"));
            return;
        }
        TopicLoadResp resp = new TopicLoadResp();
        synchronized (this) {
            Long id = topicIds.get(topicSourceId);
            if (id == null) {
                topics.add(new String[]{topicSourceId, topicTitle});
                topicIds.put(topicSourceId, id = (long) topics.size());
            }
            resp.topic_id = id;
            resp.comments = page(id, null, pageSize, 1);
            resp.cmt_sum = page(id, null, Integer.MAX_VALUE, 1).size();
        }
        listener.onRequestSucceeded(resp);
    }

    /** Page pageNo (from 1) of a topic's comments, newest first. */
    public void getTopicComments(long topicId, int pageSize, int pageNo, CyanRequestListener<TopicCommentsResp> listener) {
        if (topicId < 1 || topicId > topics.size()) {
            listener.onRequestFailed(new CyanException(CyanException.CE_INVALID_PARAM, "no such topic"));
            return;
        }
        TopicCommentsResp resp = new TopicCommentsResp();
        synchronized (this) {
            resp.comments = page(topicId, null, pageSize, pageNo);
            resp.cmt_sum = page(topicId, null, Integer.MAX_VALUE, 1).size();
        }
        listener.onRequestSucceeded(resp);
    }

    /** Posts content to the topic as the signed-in account; replyId is the comment replied to, or 0. */
    public void submitComment(long topicId, String content, long replyId, CyanRequestListener<SubmitResp> listener) {
        SubmitResp resp = new SubmitResp();
        CyanException error = null;
        synchronized (this) {
            if (account == null) {
                error = new CyanException(CyanException.CE_NOT_LOGIN, "not logged in");
            } else if (topicId < 1 || topicId > topics.size() || TextUtils.isEmpty(content)) {
                error = new CyanException(CyanException.CE_INVALID_PARAM, "no such topic or empty content");
            } else {
                Comment comment = new Comment();
                comment.comment_id = comments.size() + 1;
                comment.topic_id = topicId;
                comment.topic_source_id = topics.get((int) topicId - 1)[0];
                comment.topic_title = topics.get((int) topicId - 1)[1];
                comment.reply_id = replyId;
                comment.content = content;
                comment.create_time = System.currentTimeMillis();
                comment.passport = new Passport();
                comment.passport.isv_refer_id = account.isv_refer_id;
                comment.passport.nickname = account.nickname;
                comment.passport.img_url = account.img_url;
                comments.add(comment);
                resp.id = comment.comment_id;
            }
        }
        if (error != null) {
            listener.onRequestFailed(error);
        } else {
            listener.onRequestSucceeded(resp);
        }
    }

    /** Page pageNo (from 1) of the signed-in account's own comments, newest first. */
    public void getUserComments(int pageSize, int pageNo, CyanRequestListener<UserCommentResp> listener) {
        UserCommentResp resp = new UserCommentResp();
        synchronized (this) {
            if (account != null) {
                resp.comments = page(0, account.isv_refer_id, pageSize, pageNo);
                resp.cmt_sum = page(0, account.isv_refer_id, Integer.MAX_VALUE, 1).size();
            }
        }
        if (resp.comments == null) {
            listener.onRequestFailed(new CyanException(CyanException.CE_NOT_LOGIN, "not logged in"));
        } else {
            listener.onRequestSucceeded(resp);
        }
    }

    /** Newest first: the topic's comments (topicId > 0) or the user's (userId). */
    private List<Comment> page(long topicId, String userId, int pageSize, int pageNo) {
        List<Comment> page = new ArrayList<>();
        long skip = (long) Math.max(pageNo - 1, 0) * pageSize;
        for (int i = comments.size() - 1; i >= 0 && page.size() < pageSize; i--) {
            Comment c = comments.get(i);
            if ((topicId > 0 ? c.topic_id == topicId : c.passport.isv_refer_id.equals(userId)) && skip-- <= 0) {
                page.add(c);
            }
        }
        return page;
    }
}
