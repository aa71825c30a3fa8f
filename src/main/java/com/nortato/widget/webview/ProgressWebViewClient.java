/*
 * Web view client that shows the progress bar from page start to page finish and leaves each link
 * decision to the helper.
 */
package com.nortato.widget.webview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * Shows the progress bar while a page loads and hands links to the WebViewHelper.
 */
public class ProgressWebViewClient extends WebViewClient {

    private final WebViewHelper helper;
    private final ProgressBar progressBar;

    public ProgressWebViewClient(Activity activity, WebView webView, WebViewHelper helper, ProgressBar progressBar) {
        this.helper = helper;
        this.progressBar = progressBar;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // True keeps the WebView from loading the URL itself; the helper returns false for http,
        // https and scheme-less links and true for all others.
        return helper.shouldOverrideUrlLoading(url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The bar is hidden here whatever progress it last showed.
        progressBar.setVisibility(View.GONE);
    }
}
