package com.nortato.widget.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.utils.LogUtils2;

/**
 * Link handling of a page in a WebView: web links open in the page, other links (tel:, mailto:,
 * app links) in the app that handles them.
 */
public class WebViewHelper {

    private final Activity activity;
    private final WebView webView;
    /** The news item the page shows. */
    private NewItem newItem;

    public WebViewHelper(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    public void setNewItem(NewItem newItem) {
        this.newItem = newItem;
    }

    /**
     * True when the link was handled outside the page.
     */
    public boolean shouldOverrideUrlLoading(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (scheme == null || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            LogUtils2.log("WebViewHelper", "no app for " + url + " in " + webView.getUrl());
        }
        return true;
    }
}
