/*
 * Shows one web page in a WebView with a progress bar, taking the address and an optional header
 * title from the intent. initData keeps both extras in fields, initView sets up the WebView and
 * its clients, and afterViewInit loads the address. The title field is shared with the chrome
 * client, which uses it to decide whether the page's own title may fill the header. Back first
 * walks the WebView's history before leaving the screen.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.views.TitleView;
import com.nortato.widget.webview.ProgressWebChromeClient;
import com.nortato.widget.webview.ProgressWebViewClient;
import com.nortato.widget.webview.WebViewHelper;
import com.wondertek.cj_yun.R;

/**
 * A web page: extras "url" (the page) and "title" (without it the page's own title shows).
 */
public class LinkActivity extends BaseActivity {

    private String title;
    private String url;
    private TitleView titleView;
    private WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_link;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
    }

    @Override
    protected void initView() {
        titleView = findView(R.id.title_view);
        titleView.setTitle(title);
        ProgressBar progressBar = findView(R.id.progress_bar);
        webView = findView(R.id.web_view);
        // JavaScript and DOM storage are enabled so that pages depending on scripts and local
        // storage work.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new ProgressWebViewClient(this, webView, new WebViewHelper(this, webView), progressBar));
        // The page's title fills the header only when the title extra was null or empty. A given
        // title is never overwritten.
        webView.setWebChromeClient(new ProgressWebChromeClient(this, progressBar, webView, new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                if (TextUtils.isEmpty(title)) {
                    titleView.setTitle(pageTitle);
                }
            }
        }));
    }

    @Override
    protected void afterViewInit() {
        // When the url extra is missing or empty, nothing is loaded and the page stays blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView history first and closes the screen only when there is no
        // earlier page.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy so its resources are released along with
        // the screen.
        webView.destroy();
        super.onDestroy();
    }
}
