/*
 * Empty implementation of NNFChannelContentCallback; it adds no members.
 */
package com.netease.youliao.newsfeeds.ui.core.callbacks;

public class DefaultChannelContentCallback implements NNFChannelContentCallback {
}
