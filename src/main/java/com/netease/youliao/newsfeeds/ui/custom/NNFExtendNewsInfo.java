/*
 * Subclass of NNFNewsInfo that adds no members of its own.
 */
package com.netease.youliao.newsfeeds.ui.custom;

import com.netease.youliao.newsfeeds.model.NNFNewsInfo;

public class NNFExtendNewsInfo extends NNFNewsInfo {
}
