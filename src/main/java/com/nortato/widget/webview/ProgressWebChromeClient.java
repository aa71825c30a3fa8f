/*
 * Web chrome client that mirrors load progress onto a progress bar and forwards progress and title
 * events to an optional wrapped client, so the caller keeps its own handling.
 */
package com.nortato.widget.webview;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * Shows a page's load progress on the progress bar (hidden at 100) and passes progress and title
 * on to the delegate.
 */
public class ProgressWebChromeClient extends WebChromeClient {

    private final ProgressBar progressBar;
    private final WebChromeClient delegate;

    public ProgressWebChromeClient(Activity activity, ProgressBar progressBar, WebView webView, WebChromeClient delegate) {
        this.progressBar = progressBar;
        this.delegate = delegate;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        progressBar.setProgress(newProgress);
        // Any value below 100 shows the bar, so 40 leaves it showing at 40 and 100 hides it.
        progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
        // The wrapped client may be null, and events then stop here.
        if (delegate != null) {
            delegate.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (delegate != null) {
            delegate.onReceivedTitle(view, title);
        }
    }
}
