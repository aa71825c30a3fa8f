/*
 * Lists the member's own comments from the comment SDK in a plain two-line list, fetching one page
 * of up to PAGE_SIZE. loadComments drives a LoadingView through its loading, empty, failed and
 * hidden states. It first signs in through CyanHelper.login and requests page 1 of the user's
 * comments only inside that success callback. A failure at either step shows the failed state, and
 * tapping that state runs loadComments again through onFailedClick.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.TimerUtils;
import com.drabetro.cloud.adapters.BaseListViewAdapter;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.helper.CyanHelper;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.UserCommentResp;
import com.wondertek.cj_yun.R;

/**
 * The logged-in member's comments (newest first) from the comment service.
 */
public class MyCommentListActivity extends BaseActivity implements LoadingView.OnFailedClickListener {

    /**
     * Only the first page of this size is requested, so comments beyond the thirtieth are not
     * shown.
     */
    private static final int PAGE_SIZE = 30;
    private LoadingView loadingView;
    /**
     * Created with the activity so initView can attach it to the list before any data arrives.
     */
    private final CommentAdapter adapter = new CommentAdapter();

    @Override
    protected int getLayoutId() {
        return R.layout.aty_my_comment_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.title_view)).setTitle(R.string.my_comment);
        ((ListView) findView(R.id.list_view)).setAdapter(adapter);
        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        loadComments();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onFailedClick() {
        // A retry from the failed state repeats both the sign-in and the fetch.
        loadComments();
    }

    /** Signs in to the comment service first, as its session does not outlive the app. */
    private void loadComments() {
        // The loading state is shown before the asynchronous sign-in, so a retry leaves the failed
        // state at once.
        loadingView.startLoading();
        CyanHelper.login(this, new CallBack() {
            @Override
            public void success() {
                // Page 1 of PAGE_SIZE comments, requested only after sign-in has succeeded.
                CyanSdk.getInstance(activity).getUserComments(PAGE_SIZE, 1, new CyanRequestListener<UserCommentResp>() {
                    @Override
                    public void onRequestSucceeded(UserCommentResp resp) {
                        // The adapter gets the list first. The LoadingView then either shows the
                        // empty state or hides to reveal the rows.
                        adapter.setData(activity, resp.comments);
                        if (resp.comments.isEmpty()) {
                            loadingView.showEmpty();
                        } else {
                            loadingView.hide();
                        }
                    }

                    @Override
                    public void onRequestFailed(CyanException e) {
                        loadingView.showFailed();
                    }
                });
            }

            @Override
            public void error(CyanException e) {
                loadingView.showFailed();
            }
        });
    }

    /**
     * Static, so it holds no reference to the activity. Its context comes from setData.
     */
    private static class CommentAdapter extends BaseListViewAdapter<Comment> {
        @Override
        protected View getItemView(int position, View view, ViewGroup parent) {
            if (view == null) {
                // The platform's two-line row: text1 holds the comment, text2 the topic title and
                // creation time.
                view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            // list and context are the base adapter's fields, so setData must have run before rows
            // are built.
            Comment comment = list.get(position);
            ((TextView) view.findViewById(android.R.id.text1)).setText(comment.content);
            ((TextView) view.findViewById(android.R.id.text2)).setText(
                    comment.topic_title + "  " + TimerUtils.formatDateTime(comment.getCreate_time()));
            return view;
        }
    }
}
