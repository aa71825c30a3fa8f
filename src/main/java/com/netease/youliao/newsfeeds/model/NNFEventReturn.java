package com.netease.youliao.newsfeeds.model;

/**
 * Answer to an action upload: how many records the server took.
 */
public class NNFEventReturn {
    public int count;
}
