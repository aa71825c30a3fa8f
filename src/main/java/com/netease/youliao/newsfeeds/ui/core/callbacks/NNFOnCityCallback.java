/*
 * Single-method callback that receives a new channel name string.
 */
package com.netease.youliao.newsfeeds.ui.core.callbacks;

public interface NNFOnCityCallback {
    void updateChannelName(String newChannelName);
}
