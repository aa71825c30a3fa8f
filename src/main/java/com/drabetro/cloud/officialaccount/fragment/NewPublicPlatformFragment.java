/*
 * Shows a paged list of platform items in a refreshable recycler view, with a header strip of
 * recommended accounts above the list rows. The first page either comes ready-made in the
 * "platformEntity" argument or is fetched when the view opens. isHome picks the request used
 * (requestHomeMySubscribe2, or requestOAHomePage with area_id) and the kind of header views built.
 * pageIndex and hasNextPage are shared by the refresh and load-more callbacks, showPlatformData
 * and updatePagingState. Attention and praise events from EventBus either reload page 1 or patch
 * the loaded items in place.
 */
package com.drabetro.cloud.officialaccount.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.drabetro.cloud.webres.PlatformClickCache;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.AttentionStateEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.OfficialAccountsEntity;
import com.drabetro.cloud.officialaccount.PlatformItemAdapter;
import com.drabetro.cloud.officialaccount.activity.PlatformMoreActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformItem;
import com.drabetro.cloud.officialaccount.views.NewPublicPlatformHomeTopRecommendView;
import com.drabetro.cloud.officialaccount.views.NewPublicPlatformHomeTopView;
import com.drabetro.cloud.officialaccount.views.NewPublicPlatformTopView;
import com.drabetro.cloud.readstate.ReadStateHelper;
import com.drabetro.cloud.views.AutoHorizontalScrollView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerViewAdapter;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.wondertek.cj_yun.R;
import com.zt.player.IjkVideoPlayerManager;
import com.zt.player.RecyclerViewVideoOnScrollListener;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * Implements the adapter's item-click callback. View clicks arrive through the onClick override.
 */
public class NewPublicPlatformFragment extends BaseFragment implements BaseRecyclerViewAdapter.OnItemClickListener {
    /**
     * Holds the ids used for requests and supplies getParentid in onItemClick. When it is null,
     * menuId and siteId stay 0.
     */
    private MenuChildEntity menuEntity;
    private int menuId;
    private PlatformEntity platformEntity;
    private SmartRefreshLayout refreshLayout;
    private RecyclerViewWithHeaderFooter recyclerView;
    /**
     * Page to request next, starting at 1. Refresh resets it to 1, and updatePagingState adds one
     * after each successful response. showPlatformData runs before that increment, so a value of 1
     * there means the response is the first page.
     */
    private int pageIndex = 1;
    /**
     * Starts false, so a load-more before any response only marks "no more data".
     */
    private boolean hasNextPage;
    private PlatformItemAdapter adapter;
    private int pageSize = 20;
    private boolean isHome;
    private String areaId;
    private int siteId;
    private OpenCmsClient requestClient;
    private LinearLayout noSubscribeLayout;
    private int initialPosition = -1;
    private int initialSiteId = -1;
    private String pageSource;
    private LinearLayout recommendLayout;
    private AutoHorizontalScrollView recommendScrollView;
    /**
     * True when a response has no recommend list and the strip falls back to unconcerned accounts.
     * createPlatformItemView reads it, so it must be set before showRecommendPlatforms runs.
     */
    private boolean showingRecommend = false;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Registers by method name. onDestroy unregisters.
        EventBus.getDefault().register(this, "onAttentionStateChanged", AttentionStateEntity.class);
        menuEntity = (MenuChildEntity) getArguments().getSerializable("entity");
        platformEntity = (PlatformEntity) getArguments().getSerializable("platformEntity");
        isHome = getArguments().getBoolean("isHome");
        if (menuEntity != null) {
            // For a shared menu the entity's own menuid is replaced with the shared menu id, so
            // the next line reads the shared id. siteId always comes from share_menu_site_id.
            if (TextUtils.equals(menuEntity.getType(), "share_menu")) {
                menuEntity.setMenuid(menuEntity.getShare_menu_id());
            }
            menuId = menuEntity.getMenuid();
            siteId = menuEntity.getShare_menu_site_id();
        }
        pageSource = getArguments().getString("pageSource");
        // May be null when the caller omits it. It is only sent in non-home mode.
        areaId = getArguments().getString("area_id");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_platform;
    }

    @Override
    protected void initView(View rootView) {
        refreshLayout = (SmartRefreshLayout) findView(R.id.refresh_layout);
        recyclerView = (RecyclerViewWithHeaderFooter) findView(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new PlatformItemAdapter(currentActivity, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        noSubscribeLayout = (LinearLayout) findView(R.id.ll_shape_no_subscribe);
        // Routes to the onClick override, which opens PlatformMoreActivity.
        findView(R.id.tv_no_subscribe).setOnClickListener(this);
        // In non-home mode the no-subscription prompt is hidden here, and showPlatformData only
        // ever makes it visible when isHome is true.
        if (!isHome) {
            noSubscribeLayout.setVisibility(View.GONE);
        }
        // The header is added before any data, so the recommend strip sits above the first list
        // row.
        addTopView();

        RecyclerViewVideoOnScrollListener scrollListener = new RecyclerViewVideoOnScrollListener(recyclerView, imageLoader);
        // Forwards the visible range to the adapter.
        scrollListener.setonScrolledPositionListener((firstVisible, lastVisible) -> notifyScrolled(firstVisible, lastVisible));
        recyclerView.addOnScrollListener(scrollListener);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                // Fetches only when the last response reported a next page. Otherwise it marks no
                // more data and stops the spinner.
                if (hasNextPage) {
                    requestPlatformList();
                } else {
                    refreshLayout.setNoMoreData(true);
                    finishRefreshing();
                }
            }

            @Override
            public void onRefresh(RefreshLayout layout) {
                // Resetting before the request makes showPlatformData clear old rows and rebuild
                // the header for the new first page.
                pageIndex = 1;
                requestPlatformList();
            }
        });
    }

    private void notifyScrolled(int firstVisible, int lastVisible) {
        adapter.onScrolledPosition(firstVisible, lastVisible);
    }

    private void addTopView() {
        // The header is inflated without a parent. Its recommend container and scroll view are
        // kept for showRecommendPlatforms.
        View topView = LayoutInflater.from(currentActivity).inflate(R.layout.new_platform_top, null);
        recommendLayout = (LinearLayout) topView.findViewById(R.id.recommend_platform_ll);
        recommendScrollView = (AutoHorizontalScrollView) topView.findViewById(R.id.recommend_platform_hs);
        recyclerView.addHeaderView(topView);
    }

    @Override
    protected void afterViewInit() {
        // A preloaded first page with at least one item is rendered directly. Because
        // updatePagingState is not called then, hasNextPage stays false and a load-more reports no
        // more data until a refresh. Otherwise autoRefresh fires onRefresh, which requests page 1.
        if (platformEntity == null || platformEntity.getList() == null || platformEntity.getList().getData() == null || platformEntity.getList().getData().size() == 0) {
            refreshLayout.autoRefresh();
        } else {
            showPlatformData(platformEntity);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_no_subscribe) {
            startActivity(new Intent(currentActivity, PlatformMoreActivity.class));
            AnimationUtil.setActivityAnimation(currentActivity, 0);
        }
    }

    /**
     * A non-praise change in home mode reloads page 1. Every other change is patched into the
     * loaded items without notifying the adapter, and onResume's notifyDataSetChanged redraws them
     * later.
     */
    public void onAttentionStateChanged(AttentionStateEntity entity) {
        if (isHome && !entity.isPriseChange()) {
            pageIndex = 1;
            requestPlatformList();
        } else {
            for (int i = 0; i < adapter.getItems().size(); i++) {
                if (entity.isPriseChange()) {
                    if (adapter.getItems().get(i).getContentid().equals(entity.getContentId())) {
                        // A count of -1 means "add one". For example, a stored praise of 5 becomes
                        // 6, while any other value replaces the count.
                        int priseCount = entity.getPriseCount() == -1 ? adapter.getItems().get(i).getPraise() + 1 : entity.getPriseCount();
                        adapter.getItems().get(i).setPraise(priseCount);
                    }
                } else {
                    // Updates every loaded item of the same account, since one account can own
                    // several rows.
                    if (adapter.getItems().get(i).getAccountId().equals(entity.getAccountId())) {
                        adapter.getItems().get(i).setIs_attention(entity.isAttention());
                    }
                }
            }
        }
    }

    private void requestPlatformList() {
        // Home mode sends no area id and does not keep the client. Non-home mode stores it in
        // requestClient.
        if (isHome) {
            CTMediaCloudRequest.getInstance().requestHomeMySubscribe2(menuId, siteId,
                    AccountUtils.getMemberId(currentActivity), pageIndex, pageSize, PlatformEntity.class, new CmsSubscriber<PlatformEntity>(currentActivity) {
                        @Override
                        public void onSuccess(PlatformEntity platformEntity) {
                            // Both outcomes stop the refresh and load-more spinners.
                            finishRefreshing();
                            showPlatformData(platformEntity);
                            // This must follow showPlatformData, which needs the pre-increment
                            // pageIndex to recognise page 1.
                            updatePagingState(platformEntity);
                        }

                        @Override
                        public void onFailure(String message) {
                            finishRefreshing();
                        }
                    });
        } else {
            requestClient = CTMediaCloudRequest.getInstance().requestOAHomePage(menuId, siteId, areaId,
                    AccountUtils.getMemberId(currentActivity), pageIndex, pageSize, PlatformEntity.class, new CmsSubscriber<PlatformEntity>(currentActivity) {
                        @Override
                        public void onSuccess(PlatformEntity entity) {
                            finishRefreshing();
                            showPlatformData(entity);
                            updatePagingState(entity);
                        }

                        @Override
                        public void onFailure(String message) {
                            finishRefreshing();
                        }
                    });
        }
    }

    private void showPlatformData(PlatformEntity entity) {
        // A null entity leaves the list and header untouched.
        if (entity != null) {
            List<PlatformItem> data = entity.getList() == null ? null : entity.getList().getData();
            // Marks read state on the new items before they reach the adapter.
            AppUtil.setPlatformReadedProperty(currentActivity, data);
            if (data != null) {
                // On page 1, old rows are dropped before the new ones are appended.
                if (pageIndex == 1) {
                    adapter.clearItems();
                    adapter.refreshItems();
                }
                // An empty data list leaves the adapter empty whatever the page.
                if (data.size() == 0) {
                    adapter.clearItems();
                    adapter.refreshItems();
                } else {
                    adapter.appendItems(data);
                    noSubscribeLayout.setVisibility(View.GONE);
                }
            } else {
                // When there is no data list, items are cleared without refreshItems.
                adapter.clearItems();
            }
            // The header strip is only rebuilt for the first page. Recommend wins; otherwise
            // unconcerned accounts are shown; when both are empty, the strip is emptied and the
            // prompt is shown only in home mode.
            if (pageIndex == 1) {
                if (entity.getRecommend() == null || entity.getRecommend().size() == 0) {
                    showingRecommend = true;
                    if (entity.getUnconcerned() != null && entity.getUnconcerned().size() > 0) {
                        showRecommendPlatforms(entity.getUnconcerned());
                        noSubscribeLayout.setVisibility(View.GONE);
                    } else {
                        recommendLayout.removeAllViews();
                        if (isHome) {
                            noSubscribeLayout.setVisibility(View.VISIBLE);
                        } else {
                            noSubscribeLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    showingRecommend = false;
                    showRecommendPlatforms(entity.getRecommend());
                }
            }
        }
    }

    /**
     * 展示关注与未关注 推荐 的公号
     * 按本地点击量排序
     */
    private void showRecommendPlatforms(List<PlatformDetailEntity> list) {
        // Old header views are removed first, so an empty list leaves the strip blank.
        recommendLayout.removeAllViews();
        int size = list.size();
        if (size == 0) {
            if (isHome) {
                noSubscribeLayout.setVisibility(View.GONE);
            }
            return;
        }
        // 本地记录的点击量
        Map<String, List<OfficialAccountsEntity>> dataMap = PlatformClickCache.getClickRecords(getContext());
        if (dataMap != null) {
            List<OfficialAccountsEntity> localClickList = dataMap.get(AccountUtils.getMemberId(getContext()));
            if (localClickList != null && localClickList.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    for (int j = 0; j < localClickList.size(); j++) {
                        if (list.get(i).getAccountId().equals(localClickList.get(j).getAccountId())) {
                            list.get(i).setClickNum(localClickList.get(j).getNum());
                            break;
                        }
                    }
                }
            }
        }
        // Sorts the passed list in place, highest clickNum first. For example, counts 3, 7 and 0
        // become 7, 3 and 0. Collections.sort is stable, so equal counts keep the server order.
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareClicks((PlatformDetailEntity) lhs, (PlatformDetailEntity) rhs);
            }

            public int compareClicks(PlatformDetailEntity newsItem1, PlatformDetailEntity newsItem2) {
                return newsItem2.getClickNum() - newsItem1.getClickNum();
            }
        });
        // Any non-empty strip hides the no-subscription prompt.
        noSubscribeLayout.setVisibility(View.GONE);
        if (isHome) {
            recommendScrollView.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        } else {
            recommendScrollView.setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
        }
        // size was read before the sort, which does not change the length.
        for (int i = 0; i < size; i++) {
            recommendLayout.addView(createPlatformItemView(list, i));
        }
        // Home mode ends the strip with a "more" entry built with showMore.
        if (isHome) {
            NewPublicPlatformHomeTopView moreView = new NewPublicPlatformHomeTopView(currentActivity);
            moreView.showMore();
            recommendLayout.addView(moreView);
        }
    }

    /**
     * Home mode uses the recommend view while showingRecommend is true and the home top view
     * otherwise. Non-home mode always uses NewPublicPlatformTopView, and every view is bound with
     * pageSource.
     */
    private LinearLayout createPlatformItemView(List<PlatformDetailEntity> list, int position) {
        LinearLayout homeTopView;
        if (isHome) {
            if (showingRecommend) {
                NewPublicPlatformHomeTopRecommendView topView = new NewPublicPlatformHomeTopRecommendView(currentActivity);
                topView.bind(list.get(position), pageSource);
                homeTopView = topView;
            } else {
                NewPublicPlatformHomeTopView topView = new NewPublicPlatformHomeTopView(currentActivity);
                topView.bind(list.get(position), pageSource);
                homeTopView = topView;
            }
        } else {
            NewPublicPlatformTopView topView = new NewPublicPlatformTopView(currentActivity);
            topView.bind(list.get(position), pageSource);
            homeTopView = topView;
        }
        return homeTopView;
    }

    private void updatePagingState(PlatformEntity entity) {
        // A missing list counts as no next page.
        hasNextPage = entity.getList() != null && entity.getList().isNextpage();
        // Advances even when the last page was reached. For example, after page 1 succeeds, the
        // next load-more would ask for page 2.
        pageIndex++;
        if (!hasNextPage) {
            refreshLayout.setNoMoreData(true);
        }
    }

    /**
     * Both calls are made because the same callbacks serve both pull-to-refresh and load-more.
     */
    private void finishRefreshing() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        // The shared video player is paused on every tab, fragment and lifecycle pause.
        IjkVideoPlayerManager.getInstance().onPause();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        IjkVideoPlayerManager.getInstance().onPause();
    }

    @Override
    public void onPause() {
        super.onPause();
        IjkVideoPlayerManager.getInstance().onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            // Redraws rows whose items were changed in place, such as by onAttentionStateChanged.
            // The player is then paused as well.
            adapter.notifyDataSetChanged();
        }
        IjkVideoPlayerManager.getInstance().onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Becoming visible again releases the shared player.
            IjkVideoPlayerManager.getInstance().release();
        }
    }

    @Override
    public void onItemClick(int position, View view) {
        // Ignores clicks when there are no items.
        if (adapter == null || adapter.getItems() == null || adapter.getItems().size() <= 0) {
            return;
        }
        PlatformItem item = adapter.getItems().get(position);
        // The read flag is set on the item and recorded under "PLATFORM" plus its content id
        // before the detail screen opens.
        item.setIsReaded(1);
        ReadStateHelper.markAsRead(currentActivity, view, "PLATFORM" + item.getContentid());
        item.setRootMenuId(menuEntity.getParentid());
        ActivityUtils.startPlatformNewsDetail(currentActivity, item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in initData.
        EventBus.getDefault().unregister(this);
    }

}
