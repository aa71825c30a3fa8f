/*
 * Shows a detail page for the NewItem passed in the intent: a video player at the top of a
 * collapsing app bar, with a web view below it. If no item was passed, initViews closes the page.
 * Otherwise init styles the views, and loadDetail asks NewsDetailLoader for the entity, whose
 * video path, widget URL and share data then feed the player, the web view and the share buttons.
 * The app bar's offset fades between the expanded and collapsed toolbars and updates lastState.
 * Together with autoPlayEnabled, lastState decides when the video plays or pauses on scroll,
 * resume and back.
 */
package com.drabetro.cloud.activities;

import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.design.widget.AppBarLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;

import com.drabetro.cloud.webres.NewsDetailLoader;
import com.drabetro.cloud.webres.ShareHelper;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.utils.LogUtils2;
import com.drabetro.cloud.views.LoadingView;
import com.nortato.base.XBaseActivity;
import com.nortato.util.ScreenUtils;
import com.nortato.util.WindowUtils;
import com.nortato.widget.webview.ProgressWebChromeClient;
import com.nortato.widget.webview.ProgressWebViewClient;
import com.nortato.widget.webview.WebViewHelper;
import com.wondertek.cj_yun.R;
import com.wondertek.cj_yun.databinding.GoodsDetailBinding;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class DetailADGoodsActivity extends XBaseActivity {

    private GoodsDetailBinding binding;

    protected NewItem newItem;

    @Override
    public int getContentLayoutId() {
        return R.layout.aty_goods_detail;
    }

    @Override
    public void initViews() {
        binding = DataBindingUtil.setContentView(this, getContentLayoutId());
        WindowUtils.setup(this);
        newItem = (NewItem) getIntent().getSerializableExtra("newItem");
        if (newItem == null) {
            closePage();
        } else {
            init();
        }
    }

    private void init() {
        ViewGroup.LayoutParams params = binding.videoView.getLayoutParams();
        params.width = ScreenUtils.getScreenWidth(this);
        // Keeps a 16:9 frame using integer math; a width of 1080 gives 9720 / 16 = 607.
        params.height = ScreenUtils.getScreenWidth(this) * 9 / 16;
        binding.videoView.setLayoutParams(params);

        LayerDrawable layerDrawable = (LayerDrawable) getResources().getDrawable(R.drawable.horizontal_progressbar_linkfragment);
        Drawable drawable = layerDrawable.getDrawable(0);
        // Only layer 0 of the progress drawable takes the theme colour, and SRC_ATOP keeps its
        // shape.
        drawable.setColorFilter(ActivityUtils.getThemeColor(this), PorterDuff.Mode.SRC_ATOP);
        binding.progressBar.setProgressDrawable(layerDrawable);

        // The full-screen button is found by the id the player reports, and is hidden.
        findViewById(binding.videoView.getFullScreenBtnId()).setVisibility(View.GONE);
        // Passing false clears the in-memory cache but keeps cached disk files.
        binding.webView.clearCache(false);
        binding.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        binding.webView.getSettings().setJavaScriptEnabled(true);

        binding.webView.setWebChromeClient(new ProgressWebChromeClient(this, binding.progressBar, binding.webView, new WebChromeClient()));

        // The helper gets the item before the WebViewClient that uses it is attached.
        webHelper = new WebViewHelper(this, binding.webView);
        webHelper.setNewItem(newItem);
        binding.webView.setWebViewClient(new ProgressWebViewClient(this, binding.webView, webHelper, binding.progressBar));

        loadDetail();
    }

    @Override
    public void initListeners() {
        binding.videoView.setOnCompletionListener(iMediaPlayer -> {
            onVideoCompleted(iMediaPlayer);
        });
        findViewById(binding.videoView.getPlayBtnId()).setOnClickListener(v -> {
            onPlayClick(v);
        });
        binding.collapsedBackView.setOnClickListener(v -> {
            onBackClick(v);
        });
        binding.expandedBackView.setOnClickListener(v -> {
            onCloseClick(v);
        });
        binding.loadingView.setFailedClickListener(() -> {
            onRetryLoad();
        });
        binding.appBarLayout.addOnOffsetChangedListener((layout, offset) -> {
            onOffsetChanged(layout, offset);
        });
    }

    private void onVideoCompleted(IMediaPlayer iMediaPlayer) {
        // Restarting on completion makes the video loop.
        binding.videoView.start();
    }

    /**
     * autoPlayEnabled records the user's choice, so expanding the bar and onResume start playback
     * only if the user did not pause it.
     */
    private void onPlayClick(View v) {
        if (binding.videoView.isPlaying()) {
            binding.videoView.pause();
            autoPlayEnabled = false;
        } else {
            binding.videoView.start();
            autoPlayEnabled = true;
        }
    }

    private void onBackClick(View v) {
        handleBack();
    }

    private void onCloseClick(View v) {
        handleBack();
    }

    private void onRetryLoad() {
        loadDetail();
    }

    private void onOffsetChanged(AppBarLayout layout, int offset) {
        int verticalOffset = Math.abs(offset);
        int scrollRange = layout.getTotalScrollRange();
        if (scrollRange > 0) {
            // Computed in integer arithmetic, so an offset of 150 in a range of 400 gives 37, not
            // 37.5.
            float progress = verticalOffset * 100 / scrollRange;
            // During the first 70% of the range the expanded toolbar shows and fades out.
            if (verticalOffset <= scrollRange * 0.7) {
                binding.expandedToolbar.setVisibility(View.VISIBLE);
                binding.collapsedToolbar.setVisibility(View.GONE);
                // The percent runs from 100 at progress 0 down to 0 at progress 70; progress 35
                // gives 50, and an alpha of 127.
                float percent = 100f - progress * 10f / 7f;
                int alpha = (int) (percent * 2.55);
                binding.expandedBackView.setImageAlpha(alpha);

                binding.expandedShareView.setImageAlpha(alpha);

            } else {
                binding.collapsedToolbar.setVisibility(View.VISIBLE);
                binding.expandedToolbar.setVisibility(View.GONE);
                // Beyond 70% the collapsed toolbar fades in: progress 85 gives a percent of 0.5
                // and an alpha of 127, used for a white background and both icons.
                float percent = (100f - progress) / 30f;
                int alpha = (int) (255 * (1f - percent));
                binding.collapsedToolbar.setBackgroundColor(Color.argb(alpha, 255, 255, 255));

                binding.collapsedBackView.setImageAlpha(alpha);

                binding.collapsedShareView.setImageAlpha(alpha);

            }
            // An offset of 0 means fully expanded, and an absolute offset at the full range means
            // collapsed. Video starts or pauses only when the state changes, so repeated callbacks
            // at the same end do nothing.
            if (offset == 0) {
                if (lastState != ScrollState.EXPANDED && autoPlayEnabled) {
                    LogUtils2.log("展开状态");
                    binding.videoView.start();
                }
                lastState = ScrollState.EXPANDED;
            } else if (Math.abs(offset) >= layout.getTotalScrollRange()) {
                if (lastState != ScrollState.COLLAPSED) {
                    LogUtils2.log("折叠状态");
                    binding.videoView.pause();
                }
                lastState = ScrollState.COLLAPSED;
            } else {
                lastState = ScrollState.INTERMEDIATE;
            }
        }
    }

    /**
     * Only while the bar is collapsed does back step through web history; otherwise the video is
     * stopped, hidden and the page closed.
     */
    private void handleBack() {
        if (binding.webView.canGoBack() && lastState == ScrollState.COLLAPSED) {
            binding.webView.goBack();
        } else {
            binding.videoView.pause();
            binding.videoView.setVisibility(View.GONE);
            closePage();
        }
    }

    /**
     * The share listeners are attached only after a successful load, so before that the share
     * buttons do nothing; a failed load can be retried from the loading view, which calls this
     * again.
     */
    protected void loadDetail() {
        binding.loadingView.startLoading();
        NewsDetailLoader.getInstance().requestDetail(this, newItem, new NewsDetailLoader.DetailCallback() {

            @Override
            public void onSuccess(NewsDetailEntity newsDetailEntity) {
                binding.videoView.changeVideoPath(newsDetailEntity.getVideo());
                binding.webView.loadUrl(newsDetailEntity.getWidget_url());

                binding.loadingView.loadSuccess();
                binding.expandedShareView.setOnClickListener(v -> {
                    shareDetail(newsDetailEntity, v);
                });
                binding.collapsedShareView.setOnClickListener(v -> {
                    // The collapsed share button reuses the expanded button's listener, so both
                    // share the same way.
                    clickShare(v);
                });
            }


            @Override
            public void onFailure(String message) {
                binding.loadingView.loadFailed();
            }

            private void clickShare(View v) {
                binding.expandedShareView.performClick();
            }

            private void shareDetail(NewsDetailEntity newsDetailEntity, View v) {
                // The widget URL replaces share_url before the entity is passed to ShareHelper.
                newsDetailEntity.setShare_url(newsDetailEntity.getWidget_url());
                ShareHelper.share(DetailADGoodsActivity.this, newsDetailEntity, null);
            }

        });
    }

    @Override
    public LoadingView getLoadingView() {
        return binding.loadingView;
    }


    @Override
    protected void onPause() {
        super.onPause();
        binding.videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback resumes unless the user paused it or the bar is collapsed.
        if (autoPlayEnabled && lastState != ScrollState.COLLAPSED) {
            binding.videoView.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        binding.videoView.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed here, so it follows handleBack's rules.
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private WebViewHelper webHelper;

    enum ScrollState {
        EXPANDED,
        COLLAPSED,
        INTERMEDIATE
    }

    /**
     * Starting as INTERMEDIATE means the first callback at offset 0 counts as entering EXPANDED
     * and starts the video.
     */
    private ScrollState lastState = ScrollState.INTERMEDIATE;
    private boolean autoPlayEnabled = true;

    public NewItem getNewItem() {
        return newItem;
    }
}
