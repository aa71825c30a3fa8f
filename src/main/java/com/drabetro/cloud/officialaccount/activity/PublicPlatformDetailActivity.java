/*
 * Loads one official account's page through requestOADetail into a DetailPage. Page 1 fills the
 * header (the title, the account card and the description) and replaces the list. Later pages only
 * append items. Pull-to-refresh and the failure view's retry both start again at page 1, while
 * load-more asks for pageIndex, which each success advances. Tapping an item marks it read in the
 * item, the row and ReadStateHelper, then opens its news detail. The shared IjkVideoPlayerManager
 * is paused with the page and released when the page is destroyed.
 */
package com.drabetro.cloud.officialaccount.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cmstopcloud.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.officialaccount.PlatformItemAdapter;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformItem;
import com.drabetro.cloud.officialaccount.views.NewPublicPlatformTopView;
import com.drabetro.cloud.readstate.ReadStateHelper;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cloud.webres.PlatformClickCache;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.wondertek.cj_yun.R;
import com.zt.player.IjkVideoPlayerManager;

/**
 * An official account's page (extra "accountid"): its card with the follow button, its
 * description and its news, paged. Each opening counts in PlatformClickCache.
 */
public class PublicPlatformDetailActivity extends BaseActivity implements BaseRecyclerViewAdapter.OnItemClickListener {

    /**
     * Sent as the page size of every request, for the first page and for later ones alike.
     */
    private static final int PAGE_SIZE = 20;
    private String accountId;
    /**
     * The page that load-more asks for next. After a successful load of page n it becomes n + 1,
     * so loading pages 1 and 2 leaves 3. A failure leaves it unchanged, so the next load-more
     * retries the same page.
     */
    private int pageIndex = 1;
    private TitleView titleView;
    private LoadingView loadingView;
    private SmartRefreshLayout refreshLayout;
    private PlatformItemAdapter adapter;
    private NewPublicPlatformTopView accountView;
    private TextView descView;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_platform_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        accountId = getIntent().getStringExtra("accountid");
        PlatformClickCache.addClick(this, accountId);
    }

    @Override
    protected void initView() {
        titleView = findView(R.id.title_view);
        loadingView = findView(R.id.loading_view);
        // The failed view only appears after a page-1 failure, so its retry starts again from page
        // 1.
        loadingView.setFailedClickListener(() -> load(1));
        refreshLayout = findView(R.id.refresh_layout);
        RecyclerViewWithHeaderFooter recyclerView = findView(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PlatformItemAdapter(this, recyclerView);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // The header is inflated against the list so its layout params resolve, but is not
        // attached. addHeaderView attaches it below.
        View header = LayoutInflater.from(this).inflate(R.layout.platform_detail_header, recyclerView, false);
        accountView = (NewPublicPlatformTopView) header.findViewById(R.id.platform_top_view);
        descView = (TextView) header.findViewById(R.id.platform_desc);
        recyclerView.addHeaderView(header);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                load(1);
            }

            @Override
            public void onLoadMore(RefreshLayout layout) {
                load(pageIndex);
            }
        });
    }

    @Override
    protected void afterViewInit() {
        // loadSuccess or loadFailed in load's callback ends this state.
        loadingView.startLoading();
        load(1);
    }

    private void load(final int page) {
        CTMediaCloudRequest.getInstance().requestOADetail(accountId, AccountUtils.getMemberId(this), page, PAGE_SIZE,
                DetailPage.class, new CmsSubscriber<DetailPage>(this) {
                    @Override
                    public void onSuccess(DetailPage detail) {
                        // One callback serves refresh, load-more and the first load, so both
                        // indicators are finished whichever one started the request.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        loadingView.loadSuccess();
                        // Page 1 rebinds the header and drops the old rows before appending, so a
                        // refresh shows the new first page and does not stack it on the previous
                        // one.
                        if (page == 1) {
                            showAccount(detail.getAccount());
                            adapter.clearItems();
                        }
                        if (detail.getList() != null && detail.getList().getData() != null) {
                            // setPlatformReadedProperty is run on the new items before the adapter
                            // receives them.
                            AppUtil.setPlatformReadedProperty(activity, detail.getList().getData());
                            adapter.appendItems(detail.getList().getData());
                        }
                        // This runs even when no items came, so a page-1 answer without data
                        // clears the list on screen.
                        adapter.refreshItems();
                        pageIndex = page + 1;
                        // Load-more is switched off when the list is missing or nextpage is false.
                        // A list with nextpage true keeps it enabled.
                        refreshLayout.setNoMoreData(detail.getList() == null || !detail.getList().isNextpage());
                    }

                    @Override
                    public void onFailure(String message) {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        // On page 1 nothing useful is shown yet, so the full failure view with
                        // retry appears. A later page keeps the rows already shown and only shows
                        // the message.
                        if (page == 1) {
                            loadingView.loadFailed();
                        } else {
                            showToast(message);
                        }
                    }
                });
    }

    private void showAccount(PlatformDetailEntity account) {
        titleView.setTitle(account.getAccountName());
        accountView.bind(account, "");
        // this is the account's own page: its avatar opens nothing more
        accountView.findViewById(R.id.platform_img).setOnClickListener(null);
        descView.setText(account.getDesc());
    }

    @Override
    public void onItemClick(int position, View view) {
        PlatformItem item = adapter.getItems().get(position);
        // The flag is set on the adapter's own item so it survives rebinds. The key matches the
        // "PLATFORM" + content id form used for read state, and markAsRead also greys this row's
        // title at once.
        item.setIsReaded(1);
        ReadStateHelper.markAsRead(this, view, "PLATFORM" + item.getContentid());
        ActivityUtils.startPlatformNewsDetail(this, item);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player manager is shared, so it is told when this page leaves the screen.
        IjkVideoPlayerManager.getInstance().onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Released only after super.onDestroy(), once the page is finishing.
        IjkVideoPlayerManager.getInstance().release();
    }

    /** The answer of requestOADetail. */
    public static class DetailPage {
        /**
         * Fills the header and is read only when page 1 loads.
         */
        private PlatformDetailEntity account;
        /**
         * Holds the items and the nextpage flag that decides whether load-more stays on.
         */
        private PlatformEntity.PlatformList list;

        public PlatformDetailEntity getAccount() {
            return account;
        }

        public void setAccount(PlatformDetailEntity account) {
            this.account = account;
        }

        public PlatformEntity.PlatformList getList() {
            return list;
        }

        public void setList(PlatformEntity.PlatformList list) {
            this.list = list;
        }
    }
}
