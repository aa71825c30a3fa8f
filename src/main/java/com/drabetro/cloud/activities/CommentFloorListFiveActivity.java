/*
 * Shows a content's comments in a ListView and reads only the topicSourceId extra. Each onResume
 * asks the Cyan SDK to load the topic and hands the returned comments to the adapter, so coming
 * back from another screen refreshes the list. A failed load shows the SDK's error message.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.drabetro.cloud.adapters.CommentAdapter;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.views.TitleView;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.wondertek.cj_yun.R;

/**
 * The comments on a content (extras topicSourceId, app_id, share_site_id), newest first,
 * reloaded whenever the screen resumes.
 */
public class CommentFloorListFiveActivity extends BaseActivity {

    private String topicSourceId;
    private CommentAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        topicSourceId = getIntent().getStringExtra("topicSourceId");
        adapter = new CommentAdapter();
    }

    @Override
    protected void initView() {
        TitleView titleView = findView(R.id.title_view);
        titleView.setTitle("评论");
        ListView listView = findView(R.id.lv_comment);
        // The empty text shows whenever the adapter reports no rows, including before the first
        // load returns.
        listView.setEmptyView(findView(R.id.txt_empty));
        listView.setAdapter(adapter);
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because loading happens here rather than in initData, each return to the screen issues a
        // new request and replaces the list.
        CyanSdk.getInstance(this).loadTopic(topicSourceId, "", 30, new CyanRequestListener<TopicLoadResp>() {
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
}
