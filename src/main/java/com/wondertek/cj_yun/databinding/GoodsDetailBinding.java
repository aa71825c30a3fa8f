/*
 * Holds direct references to the views of the goods detail layout, each looked up once by id from
 * the root view in the constructor. The screen has an app bar with a video view, two toolbars
 * (expanded and collapsed) that each carry their own back and share image, and a progress bar, web
 * view and loading view.
 */
package com.wondertek.cj_yun.databinding;

import android.databinding.ViewDataBinding;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.drabetro.cloud.views.IjkVideoView;
import com.drabetro.cloud.views.LoadingView;
import com.wondertek.cj_yun.R;

/**
 * Binding of layout aty_goods_detail (declared as class GoodsDetailBinding): one field per view id.
 */
public class GoodsDetailBinding extends ViewDataBinding {

    public final AppBarLayout appBarLayout;
    public final IjkVideoView videoView;
    public final View expandedToolbar;
    public final ImageView expandedBackView;
    public final ImageView expandedShareView;
    public final View collapsedToolbar;
    public final ImageView collapsedBackView;
    public final ImageView collapsedShareView;
    public final ProgressBar progressBar;
    public final WebView webView;
    public final LoadingView loadingView;

    /**
     * Each field is the result of findViewById on the given root, so a root lacking one of these
     * ids leaves that field null, and the generic lookup casts to the field's declared type.
     */
    public GoodsDetailBinding(View root) {
        super(root);
        appBarLayout = root.findViewById(R.id.app_bar_layout);
        videoView = root.findViewById(R.id.video_view);
        expandedToolbar = root.findViewById(R.id.expanded_toolbar);
        expandedBackView = root.findViewById(R.id.expanded_back_view);
        expandedShareView = root.findViewById(R.id.expanded_share_view);
        collapsedToolbar = root.findViewById(R.id.collapsed_toolbar);
        collapsedBackView = root.findViewById(R.id.collapsed_back_view);
        collapsedShareView = root.findViewById(R.id.collapsed_share_view);
        progressBar = root.findViewById(R.id.progress_bar);
        webView = root.findViewById(R.id.web_view);
        loadingView = root.findViewById(R.id.loading_view);
    }
}
