/*
 * Lists all official accounts in a three-column grid, adding one page at a time as the user
 * reaches the end; pull-to-refresh is off. Each successful load appends its page to accounts,
 * hands the whole list to the adapter and advances pageIndex. The server's nextpage flag decides
 * whether more can load. A failure leaves pageIndex unchanged, so the next load-more or the retry
 * asks for the same page. Each card is a NewPublicPlatformTopView bound to its account with an
 * empty second argument.
 */
package com.drabetro.cloud.officialaccount.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.cmstopcloud.librarys.views.refresh.BaseRecyclerAdapter;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.cloud.officialaccount.views.NewPublicPlatformTopView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.wondertek.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

/**
 * All official accounts, each a card with its follow button, paged.
 */
public class PlatformMoreActivity extends BaseActivity {

    /**
     * Number of accounts asked for per page.
     */
    private static final int PAGE_SIZE = 30;
    /**
     * Next page to request, advanced only after a successful load.
     */
    private int pageIndex = 1;
    private LoadingView loadingView;
    private SmartRefreshLayout refreshLayout;
    private BaseRecyclerAdapter<PlatformDetailEntity> adapter;
    /**
     * Every account loaded so far, across all pages; passed whole to the adapter after each page.
     */
    private final List<PlatformDetailEntity> accounts = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.aty_platform_more;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.title_view)).setTitle(R.string.platform_more_title);
        loadingView = findView(R.id.loading_view);
        // The retry requests pageIndex, which is still 1 when the first load failed.
        loadingView.setFailedClickListener(this::load);
        refreshLayout = findView(R.id.refresh_layout);
        // Only load-more is used, so nothing reloads from page 1.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                load();
            }
        });
        RecyclerViewWithHeaderFooter recyclerView = findView(R.id.recycler_view);
        // Three cards per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new BaseRecyclerAdapter<PlatformDetailEntity>(this) {
            @Override
            public RecyclerViewWithHeaderFooter.BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
                // The card view is built in code, so no layout is inflated for it.
                return new RecyclerViewWithHeaderFooter.BaseViewHolder(new NewPublicPlatformTopView(context));
            }

            @Override
            public void onBindItemViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position) {
                ((NewPublicPlatformTopView) holder.itemView).bind(list.get(position), "");
            }
        };
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void afterViewInit() {
        // The full-page loading view is shown only for the first page.
        loadingView.startLoading();
        load();
    }

    private void load() {
        CTMediaCloudRequest.getInstance().requestOAList(AccountUtils.getMemberId(this), pageIndex, PAGE_SIZE,
                AccountPage.class, new CmsSubscriber<AccountPage>(this) {
                    @Override
                    public void onSuccess(AccountPage page) {
                        refreshLayout.finishLoadMore();
                        // loadSuccess runs before the empty check, so an empty first page ends on
                        // the no-data view instead.
                        loadingView.loadSuccess();
                        if (page.getLists() != null) {
                            // A null page list adds nothing, but pageIndex still advances below.
                            accounts.addAll(page.getLists());
                        }
                        // The whole accumulated list is passed each time. For example, after two
                        // full pages of 30, it holds 60 accounts.
                        adapter.setList(accounts);
                        if (adapter.getDataCount() == 0) {
                            loadingView.loadNoData();
                        }
                        pageIndex++;
                        // Once no next page is reported, load-more stays off, since refresh is
                        // disabled and nothing else resets it.
                        refreshLayout.setNoMoreData(!page.isNextpage());
                    }

                    @Override
                    public void onFailure(String message) {
                        refreshLayout.finishLoadMore();
                        // With nothing shown, the failed view offers a retry. Otherwise the loaded
                        // accounts stay and the message is shown as a toast.
                        if (adapter.getDataCount() == 0) {
                            loadingView.loadFailed();
                        } else {
                            showToast(message);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
    }

    /** The answer of requestOAList. */
    public static class AccountPage {
        private List<PlatformDetailEntity> lists;
        private boolean nextpage;

        public List<PlatformDetailEntity> getLists() {
            return lists;
        }

        public void setLists(List<PlatformDetailEntity> lists) {
            this.lists = lists;
        }

        public boolean isNextpage() {
            return nextpage;
        }

        public void setNextpage(boolean nextpage) {
            this.nextpage = nextpage;
        }
    }
}
