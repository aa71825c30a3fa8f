package com.netease.youliao.newsfeeds.model;

/**
 * A feed channel. channelType 4 is served from the local cache only.
 */
public class NNFChannelInfo {
    public String channelTag;
    public int channelType;
}
