/*
 * Lists the saved watch history in a RecyclerView through a BaseQuickAdapter, and each row shows
 * title, thumbnail and published text. On every onResume the list is read anew from HistoryUtils,
 * reversed and shown. When nothing is saved, the loading view switches to its empty state. A tap
 * starts PlayActivity with the entry's category, content id and menu id, plus the site id this
 * screen was opened with.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drabetro.cloud.adapters.RecyclerViewAdapter;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.HistoryEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cloud.webres.HistoryUtils;
import com.wondertek.cj_yun.R;

import java.util.Collections;
import java.util.List;

/**
 * The local watch history that PlayActivity saves, newest first; an entry plays again.
 */
public class HistoryActivity extends BaseActivity {
    private int siteId;
    private LoadingView loadingView;
    private BaseQuickAdapter<HistoryEntity, BaseViewHolder> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Defaults to 0 when the caller passes no site id. The value is only forwarded to
        // PlayActivity.
        siteId = getIntent().getIntExtra("share_menu_site_id", 0);
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.title_view)).setTitle(R.string.movie_history_title);
        loadingView = findView(R.id.loading_view);
        RecyclerView recyclerView = findView(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseQuickAdapter<HistoryEntity, BaseViewHolder>(R.layout.movie_item) {
            @Override
            protected void convert(BaseViewHolder helper, HistoryEntity item) {
                // Title and thumbnail go through the shared movie-row binder, and only the
                // description line is set here.
                RecyclerViewAdapter.bindItem(helper.itemView, item.getTitle(), item.getThumb());
                helper.setText(R.id.movie_desc, item.getPublished());
            }
        };
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            // No header is added to this adapter, so position indexes getData directly.
            HistoryEntity item = adapter.getData().get(position);
            Intent intent = new Intent(this, PlayActivity.class);
            intent.putExtra("category", item.getCategory());
            intent.putExtra("contentid", item.getContentid());
            intent.putExtra("menuid", item.getMenuid());
            intent.putExtra("share_menu_site_id", siteId);
            startActivity(intent);
        });
        adapter.bindToRecyclerView(recyclerView);
    }

    @Override
    protected void afterViewInit() {
    }

    /** Reloads on every return, so a programme just played shows at the top. */
    @Override
    protected void onResume() {
        super.onResume();
        List<HistoryEntity> list = HistoryUtils.getHistoryList(this);
        // Reversing turns the stored order around, so the entry saved last comes first.
        Collections.reverse(list);
        adapter.setNewData(list);
        // Runs after setNewData so the empty state matches what the list now holds.
        if (list.isEmpty()) {
            loadingView.showEmpty();
        } else {
            loadingView.hide();
        }
    }

    @Override
    public void onClick(View v) {
    }
}
