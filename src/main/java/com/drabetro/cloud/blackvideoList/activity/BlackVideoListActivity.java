/*
 * Shows a vertically scrolling list of videos on a black screen and plays whichever row is the
 * first fully visible one. Pages come from a search request built from an empty keyword and the
 * content id passed in the intent. The first load, pull-to-refresh, load-more and the failure
 * retry all go through loadVideos, which appends pages to videoList and hands that list to
 * VideoListAdapter. A scroll listener picks the playing row, starts it in the shared
 * ShortVideoPlayerManager and gives only that row the white flag. The mute choice is kept in
 * shared preferences, and subscribe and unsubscribe requests update one row at a time. onDestroy
 * cancels requests, unmutes the player and reports how long the list was viewed.
 */
package com.drabetro.cloud.blackvideoList.activity;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.webres.ActivityStyler;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.SharePreferenceHelper;
import com.drabetro.cloud.blackvideoList.adapter.VideoListAdapter;
import com.drabetro.cloud.blackvideoList.entity.VideoListEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.gservice.stats.ServiceClickTracker;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.cloud.statistics.ReadDurationTracker;
import com.drabetro.cloud.utils.FontUtils;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerAdapter;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.nortato.util.StatusBarUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.wondertek.cj_yun.R;
import com.zt.player.RecyclerViewVideoOnScrollListener;
import com.zt.player.ShortVideoPlayerManager;

import java.util.ArrayList;
import java.util.List;

public class BlackVideoListActivity extends BaseActivity implements VideoListAdapter.Listener, BaseRecyclerAdapter.OnItemClickListener {

    /**
     * Time of the most recent non-empty page load, and zero until one arrives. onDestroy reports
     * the time since then: with a load at 10 s and exit at 60 s, 50 s is reported, but a load-more
     * at 40 s shrinks that to 20 s.
     */
    protected long loadTimeMillis;
    private TextView backView;
    private ImageView volumeView;
    private LoadingView loadingView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerViewWithHeaderFooter recyclerView;
    private VideoListAdapter adapter;
    /**
     * Next page to request. It starts at 1, the first load and every refresh reset it to 1, and it
     * rises only after a full page of pageSize items.
     */
    private int pageNo = 1;
    private int pageSize = 15;
    private List<VideoListEntity.ListsBean> videoList = new ArrayList<>();
    private OpenCmsClient searchRequest;
    /**
     * Never reassigned in this class, so every search sends the empty keyword.
     */
    private String keyword = "";
    int savedVolume = 50;
    /**
     * Stays true until the first non-empty page arrives. While it is true, loads use the
     * full-screen loading view, and an empty or failed result shows the empty or failed state
     * instead of a toast.
     */
    private boolean firstLoad = true;
    private NewItem newItem;
    /**
     * Both start at -1, so the first fully visible row, position 0, differs from playingPosition
     * and starts playing.
     */
    private int visiblePosition = -1;
    private int playingPosition = -1;
    //是否开启声音了
    private boolean volumeEnabled;
    //音量管理者,负责管理音量
    private AudioManager audioManager;
    private String contentId;
    private int shareSiteId;

    @Override
    protected int getLayoutId() {
        return R.layout.black_vodeo_black;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            newItem = (NewItem) getIntent().getSerializableExtra("newItem");
            // Every load passes this through Integer.parseInt; without the extra, 0 puts no video
            // first.
            contentId = getIntent().getStringExtra("content_id") != null ? getIntent().getStringExtra("content_id") : "0";
            shareSiteId = getIntent().getIntExtra("share_site_id", 0);
        }
        //音量管理者,负责管理音量
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    protected void initView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        StatusBarUtils.setStatusBar(this);
        backView = (TextView) findView(R.id.balack_back);
        volumeView = (ImageView) findView(R.id.iv_black_list_volume);
        backView.setOnClickListener(this);
        volumeView.setOnClickListener(BlackVideoListActivity.this);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setLoadingViewBackgroundColor(getResources().getColor(R.color.nnf_black));
        refreshLayout = (SmartRefreshLayout) findView(R.id.refresh_layout);
        ClassicsHeader header = new ClassicsHeader(this);
        header.setBackgroundColor(ContextCompat.getColor(this, R.color.color_000000));
        ClassicsFooter footer = new ClassicsFooter(this);
        footer.setBackgroundColor(ContextCompat.getColor(this, R.color.color_000000));
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setRefreshFooter(footer);
        recyclerView = (RecyclerViewWithHeaderFooter) findView(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new VideoListAdapter(activity, shareSiteId, 2);
        adapter.setListener(this);
        addFooterView();
        recyclerView.setAdapter(adapter);
        refreshLayout.autoRefresh();
        // Refresh resets pageNo to 1, which makes showVideos replace the list. Load-more keeps the
        // pageNo that the last full page advanced.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNo = 1;
                loadVideos(keyword, Integer.parseInt(contentId));
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // After a short page, setNoMoreData(true) stops the footer from asking for more.
                loadVideos(keyword, Integer.parseInt(contentId));
            }
        });
    }

    /**
     * 初始化footer
     */
    private void addFooterView() {
        TextView footerView = new TextView(this);
        int screenWidth = ScreenUtils.getScreenWidth(this);
        // Screen height minus the status bar, minus two rows that are each a 16:9 frame of the
        // screen width plus 100dp, plus 20dp. At 3x density on a 1080×2340 screen with a 72px
        // status bar: 1080*9/16 = 607 (integer division), (607+300)*2 = 1814, and 2340-72-1814+60
        // = 514px, which is above the 128dp (384px) floor.
        int footerHeight = ScreenUtils.getScreenHeight(this) - ActivityStyler.getStatusBarHeight(this) - (screenWidth * 9 / 16 + getResources().getDimensionPixelSize(R.dimen.DIMEN_100DP)) * 2 + getResources().getDimensionPixelSize(R.dimen.DIMEN_20DP);
        int minFooterHeight = getResources().getDimensionPixelSize(R.dimen.DIMEN_128DP);
        if (footerHeight < minFooterHeight) {
            footerHeight = minFooterHeight;
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, footerHeight);
        footerView.setLayoutParams(layoutParams);
        // Splits the space left after the 12dp text and a 15dp offset evenly above and below. With
        // 514px at 3x: (514-36-45)/2 = 216, so top padding is 45+216 = 261 and bottom padding is
        // 216.
        int padding = (footerHeight - getResources().getDimensionPixelSize(R.dimen.DIMEN_12DP) - getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP)) / 2;
        footerView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP) + padding, 0, padding);
        footerView.setGravity(Gravity.CENTER_HORIZONTAL);
        footerView.setBackgroundColor(Color.BLACK);
        footerView.setTextColor(getResources().getColor(R.color.color_66ffffff));
        footerView.setText(R.string.footer_text);
        footerView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        footerView.setIncludeFontPadding(false);
        footerView.setTypeface(FontUtils.getTypeface(this, "fonts/FZBIAOYSK.TTF"));
        adapter.addFooterView(footerView);
    }

    private void reloadData() {
        loadVideos(keyword, Integer.parseInt(contentId));
    }

    @Override
    protected void afterViewInit() {
        // The retry button appears only while firstLoad is true, so loadVideos starts again from
        // page 1.
        loadingView.setFailedClickListener(this::reloadData);
        setupScrollPlayer();
        // The stored mute choice is applied to the player before the first load, so the first
        // video starts with the saved sound state.
        volumeEnabled = SharePreferenceHelper.getBlackVideoListVolumeBtn(activity);
        applyVolume(volumeEnabled);
        loadVideos(keyword, Integer.parseInt(contentId));
    }

    /**
     * 根据关键词搜索数据
     *
     * @param keyword 关键词
     */
    private void loadVideos(String keyword, int contentId) {
        // While the loading view reports it is loading, further calls return without sending a
        // request.
        if (loadingView.isLoading()) {
            return;
        }
        // Only the first load uses the full-screen loading view and forces page 1. Later loads
        // hide it and rely on the refresh header and footer.
        if (firstLoad) {
            pageNo = 1;
            loadingView.startLoading();
        } else {
            loadingView.setVisibility(View.GONE);
        }
        searchRequest = CTMediaCloudRequest.getInstance().search(keyword, 1, contentId, pageNo, pageSize, VideoListEntity.class,
                new CmsSubscriber<VideoListEntity>(activity) {
                    @Override
                    public void onSuccess(VideoListEntity data) {
                        // One callback serves both refresh and load-more, so both indicators are
                        // closed on every result.
                        finishRefreshing();
                        if (data != null && data.getLists() != null && data.getLists().size() > 0) {
                            firstLoad = false;
                            loadTimeMillis = System.currentTimeMillis();
                            loadingView.stopLoading();
                            // showVideos must run before finishLoadMore. It checks pageNo == 1 for
                            // the page just received, and only afterwards does finishLoadMore
                            // advance pageNo.
                            showVideos(data);
                            finishLoadMore(data);
                        } else {
                            // An empty result leaves pageNo and the no-more-data state unchanged.
                            if (firstLoad) {
                                loadingView.showEmpty();
                            } else {
                                showToast(getString(R.string.load_fail_null));
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        finishRefreshing();
                        // Later failures only stop the indicators and keep the list as it is.
                        if (firstLoad) {
                            loadingView.showFailed();
                        }
                    }
                });
    }

    protected void finishLoadMore(VideoListEntity result) {
        // A page of 15 or more items means more may follow, so page 1 with 15 items moves pageNo
        // to 2. A page of 9 items leaves pageNo as it is and turns off load-more.
        if (result.getLists().size() >= pageSize) {
            pageNo++;
            refreshLayout.setNoMoreData(false);
        } else {
            refreshLayout.setNoMoreData(true);
        }
    }

    private void finishRefreshing() {
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }

    /**
     * 展示视频列表
     */
    private void showVideos(VideoListEntity data) {
        if (data == null) {
            return;
        }
        List<VideoListEntity.ListsBean> list = data.getLists();
        if (list == null || list.isEmpty()) {
            return;
        }
        // Page 1 replaces the list and gives its first row the white flag before any scroll has
        // chosen a playing row. Later pages are appended.
        if (pageNo == 1) {
            videoList.clear();
            list.get(0).setWhite(true);
        }
        videoList.addAll(list);
        adapter.setVideoList(videoList);
    }

    /**
     * 初始化滑动播放器
     */
    private void setupScrollPlayer() {
        recyclerView.addOnScrollListener(new RecyclerViewVideoOnScrollListener(recyclerView, imageLoader, true, true) {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //获取当前第一个可见item位置
                visiblePosition = ((LinearLayoutManager) BlackVideoListActivity.this.recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                //获取当前完全可见item位置
                visiblePosition = ((LinearLayoutManager) BlackVideoListActivity.this.recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                // findFirstCompletelyVisibleItemPosition returns -1 when no item fits fully on
                // screen. In that case, when the position is unchanged or is the footer's, the
                // current video keeps playing.
                if (playingPosition != visiblePosition && visiblePosition != -1 && visiblePosition < videoList.size()) {
                    playingPosition = visiblePosition;
                    VideoListEntity.ListsBean item = videoList.get(playingPosition);
                    // Starts the chosen row's video in the shared player, inside that row's
                    // R.id.video_container view.
                    ShortVideoPlayerManager.getInstance().videoPlayerByBlack(null, BlackVideoListActivity.this.recyclerView, R.id.video_container, playingPosition, item.getVideo_url(),
                            item.getTitle(), item.getThumb(), ImageLoader.getInstance(), false);
                    //统计系统
                    ServiceClickTracker.getInstance().track("黑瀑布视频", String.valueOf(item.getContentid()), item.getTitle(), "", item.getAppid(),
                            item.getShare_url(), item.getVideo_url(), false);
                    // Only the playing row keeps the white flag, and notifyDataSetChanged then
                    // redraws every row with its new flag.
                    for (int i = 0; i < videoList.size(); i++) {
                        if (i == playingPosition) {
                            videoList.get(i).setWhite(true);
                        } else {
                            videoList.get(i).setWhite(false);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onItemClick(int position, View view) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.balack_back:
                finish();
                break;
            case R.id.iv_black_list_volume:
                toggleVolume();
                break;
            default:
                break;
        }
    }

    private void toggleVolume() {
        // Reads the stored flag rather than the field and stores its inverse, so the preference
        // and volumeEnabled flip together.
        volumeEnabled = SharePreferenceHelper.getBlackVideoListVolumeBtn(activity);
        SharePreferenceHelper.setBlackVideoListVolumeBtn(activity, !volumeEnabled);
        // The music stream volume is saved only when sound is being turned off.
        if (volumeEnabled) {
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        volumeEnabled = !volumeEnabled;
        applyVolume(volumeEnabled);
    }

    private void applyVolume(boolean enabled) {
        // Mutes the shared player when sound is disabled and swaps the icon to match.
        ShortVideoPlayerManager.getInstance().setMute(!enabled);
        volumeView.setImageResource(enabled ? R.drawable.nnf_ic_add_volume : R.drawable.nnf_ic_close_volume);
    }

    private OpenCmsClient subscribeRequest;
    private OpenCmsClient unsubscribeRequest;

    private boolean attentionBusy;

    /**
     * 订阅
     */
    private void subscribeAccount(final int position) {
        if (videoList == null || videoList.isEmpty()) {
            return;
        }
        final VideoListEntity.ListsBean item = videoList.get(position);
        // attentionBusy allows one subscribe or unsubscribe request at a time. Taps made while one
        // is in flight are dropped, and every callback path clears the flag.
        if (attentionBusy || item == null) {
            return;
        }
        attentionBusy = true;
        subscribeRequest = CTMediaCloudRequest.getInstance().subscribeOA(AccountUtils.getMemberId(activity),
                "" + item.getAccountId(), PlatformCommon.class, new CmsSubscriber<PlatformCommon>(BlackVideoListActivity.this) {
                    @Override
                    public void onSuccess(PlatformCommon data) {
                        // A result of 1 means the subscription took effect. Any other value leaves
                        // the item marked as not subscribed; a null result leaves it untouched.
                        if (data != null) {
                            if (data.getData() == 1) {
                                showToast(R.string.attention_success);
                                item.getCtmedia_info().setIs_subscribe(true);
                            } else {
                                item.getCtmedia_info().setIs_subscribe(false);
                                showToast(R.string.attentioned_label);
                            }
                            adapter.notifyItemChanged(position, "UPDATE_ATTENTION");
                        }
                        attentionBusy = false;
                    }

                    @Override
                    public void onFailure(String msg) {
                        showToast(R.string.attention_fail);
                        // A failed subscribe leaves the row shown as not subscribed.
                        item.getCtmedia_info().setIs_subscribe(false);
                        adapter.notifyItemChanged(position, "UPDATE_ATTENTION");
                        attentionBusy = false;
                    }
                });
    }

    private void unsubscribeAccount(final int position) {
        if (videoList == null || videoList.isEmpty()) {
            return;
        }
        final VideoListEntity.ListsBean item = videoList.get(position);
        if (attentionBusy || item == null) {
            return;
        }
        attentionBusy = true;
        unsubscribeRequest = CTMediaCloudRequest.getInstance().unsubscribeOA(AccountUtils.getMemberId(activity),
                "" + item.getAccountId(), PlatformCommon.class, new CmsSubscriber<PlatformCommon>(BlackVideoListActivity.this) {
                    @Override
                    public void onSuccess(PlatformCommon data) {
                        // A result of 1 means the unsubscribe took effect. Any other value keeps
                        // the row subscribed, and a null result changes nothing.
                        if (data != null) {
                            if (data.getData() == 1) {
                                showToast(R.string.attention_cancel_success);
                                item.getCtmedia_info().setIs_subscribe(false);
                            } else {
                                item.getCtmedia_info().setIs_subscribe(true);
                                showToast(R.string.attention_cancel_fail);
                            }
                            adapter.notifyItemChanged(position, "UPDATE_ATTENTION");
                        }
                        attentionBusy = false;
                    }

                    @Override
                    public void onFailure(String msg) {
                        showToast(R.string.attention_cancel_fail);
                        item.getCtmedia_info().setIs_subscribe(true);
                        adapter.notifyItemChanged(position, "UPDATE_ATTENTION");
                        attentionBusy = false;
                    }
                });
    }


    @Override
    public void onAttentionClick(View v, int position) {
        // The row's current subscribe flag picks which request to send, so each tap toggles it.
        // position must be a valid index into videoList.
        if (!videoList.get(position).getCtmedia_info().isIs_subscribe()) {
            subscribeAccount(position);
        } else {
            unsubscribeAccount(position);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        ShortVideoPlayerManager.getInstance().onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Playback resumes in onRestart, not onResume, so it restarts only after the screen was
        // stopped. The first video is started by the scroll listener.
        ShortVideoPlayerManager.getInstance().onPlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShortVideoPlayerManager.getInstance().destory();
        cancelApiRequest(searchRequest);
        cancelApiRequest(subscribeRequest);
        cancelApiRequest(unsubscribeRequest);

        // Unmutes the shared player on exit without changing the stored preference, so the next
        // screen that uses the player is not left silent.
        applyVolume(true);

        // Nothing is reported when no page ever loaded.
        if (newItem != null && loadTimeMillis > 0) {
            // Uses the share site id when it is positive, otherwise the item's own site id.
            String siteId = newItem.getSharesiteid() > 0 ? newItem.getSharesiteid() + "" : newItem.getSiteid();
            ReadDurationTracker.getInstance().track(this, newItem.getAppid(), newItem.getContentid() + "", newItem.getTitle(), System.currentTimeMillis() - loadTimeMillis, siteId, newItem.getPageSource(), "", "0", newItem.getVideo_type(), newItem.getThumb_ratio());
        }
    }
}
