package com.netease.youliao.newsfeeds.model;

/**
 * One user action on a news item (click, exposure...).
 */
public class NNFEventRecord {
    public String infoId;
    public String action;
    public long time;
}
