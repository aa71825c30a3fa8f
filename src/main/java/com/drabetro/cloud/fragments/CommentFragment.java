/*
 * Shows the comment list of the played content in a ListView. initData registers for sticky
 * EventBus events, so a CommentListEntity posted before this page existed is still delivered. Each
 * delivery stores the entity and loads its topic from the Cyan comment SDK, and every onResume
 * loads it again. A successful load replaces the adapter's list, and a failure shows the SDK's
 * error message as a toast. The registration is undone in onDestroy.
 */
package com.drabetro.cloud.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.drabetro.cloud.adapters.CommentAdapter;
import com.drabetro.cloud.entities.CommentListEntity;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.wondertek.cj_yun.R;

import de.greenrobot.event.EventBus;

/**
 * The "评论" tab: the comments of the played content (CommentListEntity, posted sticky because
 * this page is created only when first opened), reloaded whenever the page resumes.
 */
public class CommentFragment extends HeaderViewPagerFragment {

    private CommentAdapter adapter;
    private CommentListEntity entity;

    public static CommentFragment newInstance() {
        return new CommentFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_comment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Created before the sticky registration on the next line, because a stored event can be
        // delivered during registerSticky and reach loadComments, which uses the adapter.
        adapter = new CommentAdapter();
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    protected void initView(View contentView) {
        ListView listView = findView(R.id.lv_comment);
        listView.setEmptyView(findView(R.id.txt_empty));
        listView.setAdapter(adapter);
    }

    @Override
    protected void afterViewInit() {
    }

    public void onEventMainThread(CommentListEntity event) {
        entity = event;
        loadComments();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadComments();
    }

    private void loadComments() {
        // Until an entity has arrived there is no content id to load. isAdded skips the request
        // while the fragment is not attached to an activity.
        if (entity == null || !isAdded()) {
            return;
        }
        // The request is keyed by the content id. The success callback replaces the adapter's
        // whole list rather than appending, so repeated resumes do not duplicate comments.
        CyanSdk.getInstance(currentActivity).loadTopic(entity.getContentId(), "", 30, new CyanRequestListener<TopicLoadResp>() {
            @Override
            public void onRequestSucceeded(TopicLoadResp data) {
                adapter.setList(data.comments);
            }

            @Override
            public void onRequestFailed(CyanException e) {
                showToast(e.error_msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
