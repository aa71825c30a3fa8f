/*
 * Builds a filter panel with rows for region, video type and release year, and shows a paged media
 * list matching the chosen values. initData reads the category and ids from the intent and starts
 * loadFilterData, which builds the rows on an io thread and hands them to the adapter, created in
 * initView, on the main thread. Each filter tap goes to onFilterClick, which updates the selection
 * strings and reloads page 1 through loadMediaList. That loader is shared with refresh and
 * load-more; replies are kept in resultPages, one entry per loaded page, whose size has to equal
 * page for load-more to go on. The title's text size follows FontSizeHelper's event bus,
 * registered in initView and unregistered in onDestroy.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.webres.ActivityStyler;
import com.drabetro.cloud.adapters.FilterAdapter;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.EBTextSizeEntity;
import com.drabetro.cloud.entities.FilterEntity;
import com.drabetro.cloud.entities.FilterResultEntity;
import com.drabetro.cloud.entities.NewFilterEntity;
import com.drabetro.cloud.ganyun.support.FontSizeHelper;
import com.drabetro.cloud.listener.FilterClickListener;
import com.drabetro.cloud.widget.LoadingDialog;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.wondertek.cj_yun.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FilterActivity extends BaseActivity implements FilterClickListener, OnLoadMoreListener, OnRefreshListener {
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private FilterAdapter filterAdapter;
    /**
     * The values handled are "movie", "tv", "cartoon", "show" and "choiceness"; it picks the type
     * rows and decides how onFilterClick builds vtype.
     */
    private String category = "";
    /**
     * Read from the "pptvtype" extra and passed unchanged with every media request.
     */
    private String pptvType = "";
    private int categoryIndex = -1;
    /**
     * 1-based page sent with each media request; resultPages holds one reply for each page loaded
     * so far.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * region, showTime and vtype are the values sent with the request; "" means no filter, which
     * is what tapping 全部 gives.
     */
    private String region = "";
    private String showTime = "";
    private String vtype = "";
    private String extraFilter="";
    /**
     * Last type chosen in each category's row, "" for 全部; under "choiceness" all four are joined
     * into vtype.
     */
    private String movieType = "";
    private String tvType = "";
    private String showType = "";
    private String cartoonType = "";
    private ImageView backButton;
    private TextView titleView;
    private LoadingDialog loadingDialog;
    private boolean isChaisang=false;
    private int menuId, siteId;
    /**
     * Handle of the media request in flight, kept so the next loadMediaList can cancel it.
     */
    private OpenCmsClient mediaRequest;


    @Override
    protected void initData(Bundle savedInstanceState) {
        menuId = getIntent().getIntExtra("menuid", 0);
        isChaisang = getIntent().getBooleanExtra("isChaiSang", false);
        siteId = getIntent().getIntExtra("share_menu_site_id", 0);
        category = getIntent().getStringExtra("category");
        if (category == null) {
            category = "";
        }
        pptvType=getIntent().getStringExtra("pptvtype");
        if(pptvType==null){
            pptvType="";
        }
        // categoryIndex picks the type list from typeLists. Any other category, including
        // "choiceness", maps to 0. "choiceness" still builds all four type rows.
        if (category.equals("movie")) {
            categoryIndex = 0;
        } else if (category.equals("tv")) {
            categoryIndex = 1;
        } else if (category.equals("cartoon")) {
            categoryIndex = 2;
        } else if (category.equals("show")) {
            categoryIndex = 3;
        } else {
            categoryIndex = 0;
        }
        ActivityStyler.setStatusBarColor(this, getResources().getColor(R.color.nnf_white),true);
        // The rows are delivered asynchronously to filterAdapter, which initView creates, so
        // showing them depends on initView having run by then.
        loadFilterData();
    }

    /**
     * Index page-1 holds the reply for that page; the list is cleared when page 1 is reloaded or a
     * reply comes back empty.
     */
    List<FilterResultEntity> resultPages = new ArrayList<>();
    private List<List<FilterEntity.FilterBean>> filterBeans = new ArrayList<>();
    private List<NewFilterEntity> filterEntities = new ArrayList<>();
    private List<NewFilterEntity.FilterTitle> filterTitles = new ArrayList<>();

    /**
     * Each call appends a full set of rows to filterEntities without clearing it; here it runs
     * once, from loadFilterData. Rows go region, then the type row or rows, then year. Example:
     * "tv" gives three rows of 9, 19 and 27 titles, and "choiceness" gives six rows.
     */
    private void buildFilterData() {
        List<String[]> typeLists = new ArrayList<>();
        String[] region = new String[]{"全部", "内地", "香港", "台湾", "美国", "欧洲", "韩国", "日本", "其他"};
        //电影
        String[] movieTypes = new String[]{"全部", "动作", "爱情", "灾难", "恐怖", "科幻", "喜剧", "悬疑", "魔幻", "战争", "犯罪", "惊悚", "动画", "冒险", "青春", "剧情", "文艺", "纪实"};
        //电视剧
        String[] tvTypes = new String[]{"全部", "偶像", "爱情", "军旅", "武侠", "历史", "神话", "古装", "战争", "罪案", "悬疑", "伦理", "科幻", "喜剧", "情景", "剧情", "都市", "新上线", "商战"};
        //动漫
        String[] cartoonTypes = new String[]{"全部", "热血", "机械", "竞技", "搞笑", "神魔", "后宫", "推理", "耽美", "青春", "特摄", "社会", "亲子", "校园", "惊悚"};
        //综艺
        String[] showTypes = new String[]{"全部", "游戏", "女性", "调侃", "人物访谈", "真人秀", "明星八卦", "婚恋情感", "生活"};

        String[] showYear = new String[]{"全部", "2019", "2018", "2017", "2016", "2015", "2014", "2013", "2012", "2011", "2010", "2009", "2008", "2007", "2006", "2005", "2004", "2003", "2002", "2001", "2000", "90年代", "80年代", "70年代", "60年代", "50年代", "50年代以前"};


        typeLists.add(movieTypes);
        typeLists.add(tvTypes);
        typeLists.add(cartoonTypes);
        typeLists.add(showTypes);
        NewFilterEntity regionEntity = new NewFilterEntity();
        regionEntity.setType("region");
        List<NewFilterEntity.FilterTitle> regionTitles = new ArrayList<>();
        for (int i = 0; i < region.length; i++) {
            NewFilterEntity.FilterTitle filterTitle = new NewFilterEntity.FilterTitle();
            // Flag 1 marks the selected title; each row starts with its first title, 全部, selected,
            // matching the empty selection strings.
            filterTitle.setFlag(0);
            if (i == 0) {
                filterTitle.setFlag(1);
            }
            filterTitle.setTitle(region[i]);
            regionTitles.add(filterTitle);
        }
        regionEntity.setValues(regionTitles);
        filterEntities.add(regionEntity);

        if (category.equals("choiceness")) {
            //精选
            for (int i = 0; i < typeLists.size(); i++) {
                NewFilterEntity typeEntity = new NewFilterEntity();
                typeEntity.setType("vtype");
                List<NewFilterEntity.FilterTitle> typeTitles = new ArrayList<>();
                for (int j = 0; j < typeLists.get(i).length; j++) {
                    NewFilterEntity.FilterTitle filterTitle = new NewFilterEntity.FilterTitle();
                    filterTitle.setFlag(0);
                    if (j == 0) {
                        filterTitle.setFlag(1);
                    }
                    // Each title carries its row's category, which onFilterClick uses to pick the
                    // per-category type it updates.
                    if (i == 0) {
                        filterTitle.setCategory("movie");
                    } else if (i == 1) {
                        filterTitle.setCategory("tv");
                    } else if (i == 2) {
                        filterTitle.setCategory("cartoon");
                    } else if (i == 3) {
                        filterTitle.setCategory("show");
                    }
                    filterTitle.setTitle(typeLists.get(i)[j]);
                    typeTitles.add(filterTitle);
                }
                typeEntity.setValues(typeTitles);
                filterEntities.add(typeEntity);
            }
        } else {
            NewFilterEntity typeEntity = new NewFilterEntity();
            typeEntity.setType("vtype");
            List<NewFilterEntity.FilterTitle> typeTitles = new ArrayList<>();
            for (int i = 0; i < typeLists.get(categoryIndex).length; i++) {
                NewFilterEntity.FilterTitle filterTitle = new NewFilterEntity.FilterTitle();
                filterTitle.setFlag(0);
                if (i == 0) {
                    filterTitle.setFlag(1);
                }
                // For a category outside the four names, the movie titles are shown without any
                // category set on them.
                if (category.equals("movie")) {
                    filterTitle.setCategory("movie");
                } else if (category.equals("tv")) {
                    filterTitle.setCategory("tv");
                } else if (category.equals("cartoon")) {
                    filterTitle.setCategory("cartoon");
                } else if (category.equals("show")) {
                    filterTitle.setCategory("show");
                }
                filterTitle.setTitle(typeLists.get(categoryIndex)[i]);
                typeTitles.add(filterTitle);
            }
            typeEntity.setValues(typeTitles);
            filterEntities.add(typeEntity);
        }

        NewFilterEntity yearEntity = new NewFilterEntity();
        yearEntity.setType("showTime");
        List<NewFilterEntity.FilterTitle> yearTitles = new ArrayList<>();
        for (int i = 0; i < showYear.length; i++) {
            NewFilterEntity.FilterTitle filterTitle = new NewFilterEntity.FilterTitle();
            filterTitle.setFlag(0);
            if (i == 0) {
                filterTitle.setFlag(1);
            }
            filterTitle.setTitle(showYear[i]);
            yearTitles.add(filterTitle);
        }
        yearEntity.setValues(yearTitles);
        filterEntities.add(yearEntity);
    }

    private void loadFilterData() {
        // The raw OnSubscribe builds the rows on an io thread and emits the shared filterEntities
        // list once; no onCompleted follows.
        Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                emitFilters((Subscriber<? super List<NewFilterEntity>>)o);
            }
            public void emitFilters(Subscriber<? super List<NewFilterEntity>> subscriber) {
                buildFilterData();
                subscriber.onNext(filterEntities);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).unsubscribeOn(Schedulers.io()).subscribe(new Subscriber<List<NewFilterEntity>>() {
            @Override
            public void onCompleted() {
            }
            // With onError empty, a failure while building leaves the panel without rows and no
            // message.
            @Override
            public void onError(Throwable e) {
            }
            @Override
            public void onNext(List<NewFilterEntity> list) {
                showFilters(list);
            }
            public void showFilters(List<NewFilterEntity> filterList) {
                // Reads the field rather than the emitted list; both are the same list object.
                if (filterEntities.size() > 0) {
                    filterAdapter.setNewData(filterEntities);
                }
            }
        });
    }

    /**
     * Ignores the event's content and rereads the size from FontSizeHelper, for the title only.
     */
    @Keep
    public void afterTextSizeChange(EBTextSizeEntity ebTextSizeEntity) {
        applyTextSize(titleView);
    }

    private void applyTextSize(TextView title) {
        title.setTextSize(FontSizeHelper.getNewsDetailTextSize(this));
    }

    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView() {
        // onDestroy undoes this registration through unregisterEventBus.
        FontSizeHelper.registerEventBus(this);
        backButton = (ImageView) findViewById(R.id.ivBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleView = (TextView) findViewById(R.id.tvFilterTitle);
        applyTextSize(titleView);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.rvFilter);
        ClassicsHeader classicsHeader = new ClassicsHeader(FilterActivity.this);
        refreshLayout.setRefreshHeader(classicsHeader);
        ClassicsFooter classicsFooter = new ClassicsFooter(FilterActivity.this);
        refreshLayout.setRefreshFooter(classicsFooter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // menuId, isChaisang and siteId from the intent go to the adapter, and taps on its filter
        // titles come back through onFilterClick.
        filterAdapter = new FilterAdapter(menuId,isChaisang, siteId);
        filterAdapter.bindToRecyclerView(recyclerView);
        filterAdapter.setOnFilterClickListener(this);
        recyclerView.setItemViewCacheSize(10);
        // showLoading and hideLoading check isShowing, so repeated calls neither show the dialog
        // twice nor dismiss a hidden one.
        loadingDialog = new LoadingDialog.Builder(this).setContentView(LayoutInflater.from(this).inflate(R.layout.pptv_loading_view, null)).create();
    }

    public void showLoading() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onFilterClick(String type, String category, int postion, String title) {
        // The dialog stays up until the reload answers; both callbacks of loadMediaList hide it.
        showLoading();
        Log.d("FilterActivity", "onFilterClick: type=" + type + " category2=" + category + " postion=" + postion + " title=" + title);
        if (type.equals("region")) {
            if (title.equals("全部")) {
                region = "";
            } else {
                region = title;
            }
        } else if (type.equals("showTime")) {
            if (title.equals("全部")) {
                showTime = "";
            } else {
                showTime = title;
            }
        }
        // For a single category, vtype is first set from that category's stored type, read before
        // this tap updates it. Example: in "movie" with 动作 chosen earlier, a tap arriving with a
        // null category changes only region or year and keeps vtype 动作.
        if (!this.category.equals("choiceness")) {
            if (this.category.equals("movie")) {
                vtype = movieType;
            } else if (this.category.equals("tv")) {
                vtype = tvType;
            } else if (this.category.equals("cartoon")) {
                vtype = cartoonType;
            } else if (this.category.equals("show")) {
                vtype = showType;
            }
        }
        // category here is the tapped title's category, not the field; when it is null this block
        // is skipped and vtype keeps the value set above.
        if (category != null) {
            if (category.equals("movie")) {
                if (title.equals("全部")) {
                    movieType = "";
                } else {
                    movieType = title;
                }
            } else if (category.equals("tv")) {
                if (title.equals("全部")) {
                    tvType = "";
                } else {
                    tvType = title;
                }
            } else if (category.equals("cartoon")) {
                if (title.equals("全部")) {
                    cartoonType = "";
                } else {
                    cartoonType = title;
                }
            } else if (category.equals("show")) {
                if (title.equals("全部")) {
                    showType = "";
                } else {
                    showType = title;
                }
            }
            // Example under "choiceness": movie 动作, tv empty, cartoon 热血, show empty gives "动作,"
            // and then "动作,热血"; all four empty gives "".
            if (this.category.equals("choiceness")) {
                // Join the selected types of all categories with commas
                vtype = "";
                if (!movieType.equals("")) {
                    if (tvType.equals("") && cartoonType.equals("") && showType.equals("")) {
                        vtype = movieType;
                    } else {
                        vtype = movieType + ",";
                    }
                }
                if (!tvType.equals("")) {
                    if (cartoonType.equals("") && showType.equals("")) {
                        vtype += tvType;
                    } else {
                        vtype += tvType + ",";
                    }
                }
                if (!cartoonType.equals("")) {
                    if (!showType.equals("")) {
                        vtype += cartoonType + ",";
                    } else {
                        vtype += cartoonType;
                    }
                }
                if (!showType.equals("")) {
                    vtype += showType;
                }
            } else {
                // For a single category the tapped title becomes vtype directly, with 全部 becoming
                // "".
                if (title.equals("全部")) {
                    vtype = "";
                } else {
                    vtype = title;
                }
            }
        }
        Log.d("FilterActivity", "onFilterClick: region=" + region + "vtype=" + vtype + "showTime=" + showTime);
        // Any filter change restarts paging, so the page-1 reply replaces both the list and
        // resultPages.
        page = 1;
        loadMediaList();
    }

    @Override
    protected void afterViewInit() {
        showLoading();
        loadMediaList();
    }

    private void loadMediaList() {
        // All current selections are sent together. extraFilter is only ever "" in this class.
        // A request still on its way is dropped, so its reply can't be taken for this page.
        cancelApiRequest(mediaRequest);
        // Sends siteId, isChaisang, page, pageSize, the region, year and type selections,
        // extraFilter and pptvType.
        mediaRequest = CTMediaCloudRequest.getInstance().searchMediaListData1(siteId,isChaisang, page, pageSize, region, showTime, vtype,extraFilter,pptvType,FilterResultEntity.class, new CmsSubscriber<FilterResultEntity>(this) {
            @Override
            public void onSuccess(FilterResultEntity filterResultEntity) {
                handleMediaResult(filterResultEntity);
            }

            public void handleMediaResult(FilterResultEntity filterResultEntity) {
                // An empty or null reply clears the list and resultPages on any page. Example: if
                // page 3 comes back empty, resultPages drops to size 0 while page stays 3, so
                // onLoadMore requests nothing more until a refresh or a filter tap.
                if (filterResultEntity == null || filterResultEntity.getLists() == null || filterResultEntity.getLists().size() == 0) {
                    resultPages.clear();
                    filterAdapter.clearMediaList();
                    // For a null reply the adapter's addMediaList is handed null.
                    filterAdapter.addMediaList(filterResultEntity != null ? filterResultEntity.getLists() : null);
                } else {
                    // Page 1 replaces the list and later pages append, so index page-1 of
                    // resultPages stays matched to page.
                    if (page == 1) {
                        resultPages.clear();
                        filterAdapter.clearMediaList();
                        resultPages.add(filterResultEntity);
                        filterAdapter.addMediaList(filterResultEntity.getLists());
                    } else {
                        resultPages.add(filterResultEntity);
                        filterAdapter.addMediaList(filterResultEntity.getLists());
                    }
                }
                hideLoading();
            }

            @Override
            public void onFailure(String msg) {
                // A failed page is not loaded: the next load-more asks for it again.
                if (page > 1) {
                    page--;
                }
                hideLoading();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.filter_layout;
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed, text size events stopped and the adapter released before the
        // base class tears the activity down.
        hideLoading();
        unregisterEventBus();
        if (filterAdapter != null) {
            filterAdapter.release();
        }
        super.onDestroy();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Only the latest page's isNextpage decides whether another page is requested; while a
        // requested page has not arrived yet, none is. finishRefreshAndLoad runs either way.
        if (resultPages != null && resultPages.size() == page) {
            // Example: with pages 1 and 2 loaded, size is 2 and page is 2, so the page-2 reply
            // decides; if it has a next page, page 3 is requested.
            if (resultPages.get(page - 1).isNextpage()) {
                page++;
                loadMediaList();
            }
        }
        // The spinners stop at once, not when the reply arrives.
        finishRefreshAndLoad();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The selections are kept; only paging restarts, and the page-1 reply replaces the list.
        page = 1;
        loadMediaList();
        finishRefreshAndLoad();
    }

    private void finishRefreshAndLoad() {
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }
}
