/*
 * Shows a movie column page: the site and menu ids come from the fragment arguments, and the view
 * setup adds a search bar, pull-to-refresh, a list with dividers, and filter and history entries.
 * afterViewInit starts the first request, and each response rebuilds the list adapter around a
 * one-entry list. Tapping a slide opens PlayActivity for that slide item. The chaiSang flag picks
 * the request overload, the adapter constructor and the extra intent data, so all three paths must
 * stay in step.
 */
package com.drabetro.cloud.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drabetro.cloud.activities.FilterActivity;
import com.drabetro.cloud.activities.HistoryActivity;
import com.drabetro.cloud.activities.PlayActivity;
import com.drabetro.cloud.adapters.DividerItemDecoration;
import com.drabetro.cloud.adapters.RecyclerViewAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MovieListEntity;
import com.drabetro.cloud.listener.OnSlideClickListener;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TopSearchView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.wondertek.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

import m.framework.utils.Utils;

public class MovieFragment extends BaseFragment implements OnSlideClickListener, OnRefreshListener {
    /**
     * Holds at most one entry, because every successful load clears the list before adding the
     * response; slide clicks always read index 0.
     */
    private List<MovieListEntity> movieList = new ArrayList<MovieListEntity>();
    private LoadingView loadingView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RecyclerViewAdapter adapter;
    /**
     * Starts false. It selects between the two requestMovieListData overloads and the two adapter
     * constructors, and it decides whether "isChaiSang" is added to the filter and play intents.
     */
    private boolean chaiSang = false;
    private int menuId;
    private String category = "";
    private String type = "";
    private LinearLayout filterLayout;
    private LinearLayout historyLayout, searchLayout;
    private ImageView historyIcon;
    private int siteId;
    private TopSearchView searchView;

    @Override
    protected int getLayoutId() {
        return R.layout.movie_fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        /* 获取栏目ID */
        siteId = getArguments().getInt("share_menu_site_id");
        // getArguments() must be non-null here; a missing key makes Bundle.getInt return 0, and
        // that 0 is then sent as the site id or menu id.
        menuId = getArguments().getInt("menu_id");
        category = "movie";
        type = "movie";
    }

    /**
     * 初始化布局View
     */
    @Override
    protected void initView(View contentView) {
        /* 设置搜索框 */
        searchView = findView(R.id.search_view);
        searchView.setSearchLayoutColor(R.drawable.shape_search_view);
        searchView.setSearchColor(R.color.color_movie_selected_textcolor);
        /*
         * 初始化下拉刷新组件，添加下拉刷新的Header和Footer
        */
        refreshLayout = findView(R.id.refreshLayout);
        // The header takes the movie background color, so the pull-down area matches the page.
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()).setPrimaryColor(getResources().getColor(R.color.color_movie_background)));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        // Pulling down calls onRefresh on this fragment, which reloads the whole list.
        refreshLayout.setOnRefreshListener(this);
        /* 初始化加载进度条 */
        loadingView = findView(R.id.loading_view);
        /*获取线性布局ID*/
        searchLayout = findView(R.id.llSearch);
        searchView.setType(type);
        searchView.setMenuId(menuId);
        searchView.setCategory(category);
        // Passes the flag straight through; both branches just forward chaiSang as a boolean.
        if (chaiSang) {
            searchView.setPPTVSiteId(true);
        } else {
            searchView.setPPTVSiteId(false);
        }
        /* 设置加载异常点击事件 */
        loadingView.setFailedClickListener(new LoadingView.OnFailedClickListener() {
            @Override
            public void onFailedClick() {
                // The retry shows the spinner again before requesting; the request's success or
                // failure callback then ends it.
                loadingView.startLoading();
                loadMovieList();
            }
        });
        /* 获取RecyclerView对象，在xml布局偶那个定义 */
        recyclerView = findView(R.id.rv);
        /* 设置列表分割线*/
        recyclerView.addItemDecoration(new DividerItemDecoration() {
            @Override
            public DividerOffsets getDividerOffsets(int itemPosition) {
                // Runs for every position and returns the same config each time: no edge divider
                // and a 5-unit bottom line in the divide color.
                setIncludeEdge(false);
                DividerItemDecoration.DividerConfig config = new DividerItemDecoration.DividerConfig();
                config.bottomSize = 5;
                config.color = getResources().getColor(R.color.divide);
                return config;
            }
        });
        /* 设置搜索框的高度 */
        adjustSearchLayoutHeight();
        /* 设置筛选入口按钮 */
        filterLayout = (LinearLayout) findView(R.id.ll_Filter);
        // The filter screen gets the category under both "category" and "pptvtype", plus the menu
        // and site ids.
        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FilterActivity.class);
                if (chaiSang) {
                    intent.putExtra("isChaiSang", chaiSang);
                }
                intent.putExtra("category", category);
                intent.putExtra("pptvtype", category);
                intent.putExtra("menuid", menuId);
                intent.putExtra("share_menu_site_id", siteId);
                startActivity(intent);
            }
        });
        /* 设置历史记录入口按钮 */
        historyLayout = (LinearLayout) findView(R.id.ll_History);
        historyIcon = (ImageView) findView(R.id.iv_History);
        historyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HistoryActivity.class);
                intent.putExtra("share_menu_site_id", siteId);
                startActivity(intent);
            }
        });
    }

    /**
     * 从网络端获取数据
     */
    private void loadMovieList() {
        // The two branches differ only in the leading chaiSang argument to requestMovieListData;
        // their callbacks are identical.
        if (!chaiSang) {
            CTMediaCloudRequest.getInstance().requestMovieListData(String.valueOf(menuId), siteId, AccountUtils.getMemberId(currentActivity),
                    LocationUtils.getInstance().getAreas(), MovieListEntity.class,
                    new CmsSubscriber<MovieListEntity>(currentActivity) {
                        @Override
                        public void onSuccess(MovieListEntity entry) {
                            Log.d("MovieFragment", "onSuccess: Movie:List" + entry.getSlide());
                            // Clearing first makes a refresh replace the entry instead of
                            // appending a second one.
                            movieList.clear();
                            movieList.add(entry);
                            // The adapter is rebuilt before loadSuccess, so the list is in place
                            // when the loading view is dismissed.
                            updateAdapter();
                            loadingView.loadSuccess();
                        }

                        @Override
                        public void onFailure(String errStr) {
                            Log.d("MovieFragment", "onFailure: errStr=" + errStr.toString());
                            // The failed state's click listener, set in initView, restarts the
                            // request.
                            loadingView.loadFailed();
                        }
                    });

        } else {
            CTMediaCloudRequest.getInstance().requestMovieListData(chaiSang, String.valueOf(menuId), siteId, AccountUtils.getMemberId(currentActivity),
                    LocationUtils.getInstance().getAreas(), MovieListEntity.class,
                    new CmsSubscriber<MovieListEntity>(currentActivity) {
                        @Override
                        public void onSuccess(MovieListEntity entry) {
                            Log.d("MovieFragment", "onSuccess: Movie:List" + entry.getSlide());
                            movieList.clear();
                            movieList.add(entry);
                            updateAdapter();
                            loadingView.loadSuccess();
                        }

                        @Override
                        public void onFailure(String errString) {
                            Log.d("MovieFragment", "onFailure: errStr=" + errString.toString());
                            loadingView.loadFailed();
                        }
                    });
        }

    }

    /**
     * 根据屏幕宽度设置搜索栏的宽高。
     */
    private void adjustSearchLayoutHeight() {
        // These params replace the layout's own; the MATCH_PARENT width is overwritten just below
        // with the screen width.
        LinearLayout.LayoutParams searchParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        searchParams.width = Utils.getScreenWidth(getActivity());
        // Height is width / 9.85, truncated to an int; a 1080-pixel-wide screen gives 1080 / 9.85
        // ≈ 109.6, so the height is 109.
        searchParams.height = (int) (searchParams.width / 9.85);
        searchLayout.setLayoutParams(searchParams);
    }

    /**
     * 更新列表
     */
    private void updateAdapter() {
        // Called only after an entry was added, so the guard passes on every success; an empty
        // list leaves the old adapter in place.
        if (movieList != null && movieList.size() > 0) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            if (chaiSang) {
                // Both constructors get true as their fourth argument; the chaiSang variant also
                // passes the flag itself.
                adapter = new RecyclerViewAdapter(getActivity(), movieList, menuId, true, chaiSang, siteId);
            } else {
                adapter = new RecyclerViewAdapter(getActivity(), movieList, menuId, true, siteId);
            }
            recyclerView.setAdapter(adapter);
            // Each new adapter has to be re-registered, or slide taps would stop reaching
            // onSlideClick.
            adapter.setOnSlideClickListener(this);
        }
    }

    @Override
    protected void afterViewInit() {
        // initView must have run already, because loadingView is used here.
        loadingView.startLoading();
        loadMovieList();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 停止刷新
     */
    private void stopRefreshing() {
        // Ends both the load-more and refresh animations, whichever is running.
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }

    /* 下拉刷新 */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        Log.d("MovieFragment", "onRefresh: ");
        // The pull indicator stops at once, without waiting for the network; the old list stays on
        // screen until a successful response replaces it.
        stopRefreshing();
        loadMovieList();
    }

    @Override
    public void onSlideClick(int position) {
        Log.d("MovieFragment", "onClick,onSlideClick: " + "幻灯片" + position + "被点击");
        // These checks return early when there is no entry, the entry has no slide, or the slide
        // has no items.
        if (movieList == null || movieList.isEmpty()) {
            return;
        }
        if (movieList.get(0).getSlide() == null) {
            return;
        }
        if (movieList.get(0).getSlide().getLists().size() <= 0) {
            return;
        }
        /* 轮播图跳转 */
        Intent intent = new Intent(getActivity(), PlayActivity.class);
       /* 差散类型 */
        if (chaiSang) {
            // Here the flag is sent as a String extra, unlike the boolean extra used for the
            // filter screen.
            intent.putExtra("isChaiSang", "isChaiSang");
        }
        intent.putExtra("category", movieList.get(0).getSlide().getLists().get(position).getCategory());
        // The slide's content id is a String; parseInt throws NumberFormatException if it isn't
        // numeric.
        intent.putExtra("contentid", Integer.parseInt(movieList.get(0).getSlide().getLists().get(position).getContentid()));
        intent.putExtra("menuid", menuId);
        intent.putExtra("share_menu_site_id", siteId);
        // Starts the activity through the host activity rather than through the fragment.
        getActivity().startActivity(intent);

    }
}
