/*
 * Pages through the CMS notices of the type a subclass names, showing each title and time in a
 * RecyclerView with pull-to-refresh and load-more. Pull-to-refresh and the failed view's retry
 * both load page 1, which replaces the list; load-more asks for page + 1, which is appended. page
 * advances only when a request succeeds, so a failed load-more asks for the same page again.
 * Subclasses supply getType and markReaded.
 */
package com.drabetro.cloud.message;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.FilterResultEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.wondertek.cj_yun.R;

import java.util.List;

/**
 * The CMS notices of one type ("push" or "system"), paged; a tap opens the item. A loaded list
 * counts as read.
 */
abstract class NotifyListFragment extends BaseFragment {

    /**
     * Number of items asked for per page.
     */
    private static final int PAGE_SIZE = 20;
    private LoadingView loadingView;
    private SmartRefreshLayout refreshLayout;
    private BaseQuickAdapter<NewItem, BaseViewHolder> adapter;
    /**
     * Last page that loaded successfully; 1 before any load.
     */
    private int page = 1;

    protected abstract String getType();

    protected abstract void markReaded();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_notify_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView(View contentView) {
        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(() -> loadPage(1));
        refreshLayout = findView(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(layout -> loadPage(1));
        refreshLayout.setOnLoadMoreListener(layout -> loadPage(page + 1));
        RecyclerView recyclerView = findView(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(currentActivity));
        adapter = new BaseQuickAdapter<NewItem, BaseViewHolder>(R.layout.item_notify) {
            @Override
            protected void convert(BaseViewHolder helper, NewItem item) {
                helper.setText(R.id.title, item.getTitle()).setText(R.id.time, item.getCreatedStr());
            }
        };
        // The detail screen gets the whole loaded list and the tapped position, for example
        // position 3 of 40 items.
        adapter.setOnItemClickListener((quickAdapter, view, position) ->
                ActivityUtils.startNewsDetailActivity(currentActivity, position, adapter.getData()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void afterViewInit() {
        // Only the first load shows the full-page loading view; later reloads use the pull
        // indicator.
        loadingView.startLoading();
        loadPage(1);
    }

    @Override
    public void onClick(View v) {
    }

    private void loadPage(final int pageNo) {
        CTMediaCloudRequest.getInstance().requestNotices(AccountUtils.getMemberId(currentActivity), getType(), pageNo, PAGE_SIZE,
                FilterResultEntity.class, new CmsSubscriber<FilterResultEntity>(currentActivity) {
                    @Override
                    public void onSuccess(FilterResultEntity data) {
                        // Set only on success. For example, after pages 1 and 2 load, page is 2
                        // and the next load-more asks for 3.
                        page = pageNo;
                        List<NewItem> list = data.getLists();
                        if (pageNo == 1) {
                            // Page 1 replaces what is shown, while later pages append; a null
                            // later page changes nothing.
                            adapter.setNewData(list);
                        } else if (list != null) {
                            adapter.addData(list);
                        }
                        // Both indicators are finished because the same callback serves refresh
                        // and load-more.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        // Load-more stays on only while the server reports a next page.
                        refreshLayout.setEnableLoadMore(data.isNextpage());
                        if (adapter.getData().isEmpty()) {
                            loadingView.showEmpty(R.drawable.five_no_data, R.string.no_message);
                        } else {
                            loadingView.hide();
                        }
                        // Runs after every successful load, even when the list is empty.
                        markReaded();
                    }

                    @Override
                    public void onFailure(String message) {
                        // false ends both indicators as failed. Items already shown stay, and the
                        // error view appears only when nothing is shown.
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                        if (adapter.getData().isEmpty()) {
                            loadingView.loadFailed();
                        }
                    }
                });
    }
}
