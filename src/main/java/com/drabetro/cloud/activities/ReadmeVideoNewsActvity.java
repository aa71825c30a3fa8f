/*
 * Pages through a module's items from the CMS into a two-column grid, with pull-up loading of
 * further pages and no pull-down refresh. initData builds the adapter with the read ids and site.
 * initView wires the LoadingView, SmartRefreshLayout and RecyclerView. afterViewInit fetches the
 * first page. loadPage reads the shared page counter and advances it only after a successful
 * response, so a failed request is retried for the same page. Whether more can be loaded follows
 * the response's nextpage flag.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.drabetro.cloud.adapters.ReadmeVideoNewsAdapter;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.FilterResultEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.nortato.util.GridSpacingDecoration;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.wondertek.cj_yun.R;

/**
 * The full list of a readme module in two columns, 20 a page, the next page on pulling up.
 * Extras: module_menu_id, share_menu_site_id, menu_id, title, readIdList, pageSource.
 */
public class ReadmeVideoNewsActvity extends BaseActivity implements OnLoadMoreListener {

    private static final int PAGE_SIZE = 20;
    private int moduleMenuId;
    private int shareSiteId;
    /**
     * The next page to request, starting at 1. While it is 1 nothing has loaded yet, which decides
     * between the full-screen and the toast error paths.
     */
    private int page = 1;
    private LoadingView loadingView;
    private SmartRefreshLayout refreshLayout;
    private ReadmeVideoNewsAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_readme_video_news;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        moduleMenuId = getIntent().getIntExtra("module_menu_id", 0);
        shareSiteId = getIntent().getIntExtra("share_menu_site_id", 0);
        adapter = new ReadmeVideoNewsAdapter(getIntent().getStringExtra("pageSource"));
        // The read ids, menu_id and site go to the adapter. A missing readIdList extra arrives as
        // null.
        adapter.setReadDataWithSite(getIntent().getStringArrayListExtra("readIdList"),
                getIntent().getIntExtra("menu_id", 0), shareSiteId);
    }

    @Override
    protected void initView() {
        TitleView titleView = findView(R.id.title_view);
        titleView.setTitle(getIntent().getStringExtra("title"));
        loadingView = findView(R.id.loading_view);
        // A retry from the full-screen error shows loading again and asks for the same page, since
        // page did not advance.
        loadingView.setFailedClickListener(() -> {
            loadingView.startLoading();
            loadPage();
        });
        refreshLayout = findView(R.id.refresh_layout);
        // Only load-more is used. Pull-down refresh is off because page is never reset to 1.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnLoadMoreListener(this);
        RecyclerView recyclerView = findView(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // The 2 here matches the grid's span count set just above.
        recyclerView.addItemDecoration(new GridSpacingDecoration(2, 10, true, false));
        adapter.bindToRecyclerView(recyclerView);
    }

    @Override
    protected void afterViewInit() {
        loadingView.startLoading();
        loadPage();
    }

    private void loadPage() {
        // FilterResultEntity carries the item list and the nextpage flag used below.
        CTMediaCloudRequest.getInstance().requestModuleList(moduleMenuId, shareSiteId, page, PAGE_SIZE,
                FilterResultEntity.class /* {lists, nextpage} */, new CmsSubscriber<FilterResultEntity>(this) {
                    @Override
                    public void onSuccess(FilterResultEntity entity) {
                        // Stops the footer in every outcome, including the first page, which the
                        // footer never started.
                        refreshLayout.finishLoadMore();
                        // Only an empty first page shows the empty state, and page stays 1. An
                        // empty later page adds nothing and just updates nextpage.
                        if (page == 1 && (entity.getLists() == null || entity.getLists().isEmpty())) {
                            loadingView.showEmpty();
                            return;
                        }
                        loadingView.loadSuccess();
                        if (entity.getLists() != null) {
                            adapter.addData(entity.getLists());
                        }
                        // For example, page 1 with nextpage true enables pull-up. Once the server
                        // reports no more, the footer stops offering loads.
                        refreshLayout.setEnableLoadMore(entity.isNextpage());
                        // Advanced only here, so after page 2 succeeds the next pull asks for page
                        // 3, while a failure on page 2 leaves it at 2.
                        page++;
                    }

                    @Override
                    public void onFailure(String message) {
                        refreshLayout.finishLoadMore();
                        // A first-page failure replaces the screen with the retry view. Later
                        // failures keep the loaded items, only show a toast, and the next pull
                        // retries the same page.
                        if (page == 1) {
                            loadingView.loadFailed();
                        } else {
                            showToast(message);
                        }
                    }
                });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        loadPage();
    }

    @Override
    public void onClick(View v) {
    }
}
