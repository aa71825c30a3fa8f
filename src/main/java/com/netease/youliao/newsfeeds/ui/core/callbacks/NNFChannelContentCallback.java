package com.netease.youliao.newsfeeds.ui.core.callbacks;

/**
 * Callback of a small-entrance content fragment (no events are sent yet).
 */
public interface NNFChannelContentCallback {
}
