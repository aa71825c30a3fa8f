package com.drabetro.cloud.listener;

/**
 * The host of a content page: told when the page has finished refreshing.
 */
public interface ContentRefreshListener {
    void onContentRefresh();
}
