/*
 * Basic fields of one news item: id, title and source.
 */
package com.netease.youliao.newsfeeds.model;

public class NNFNewsInfo {
    public String infoId;
    public String title;
    public String source;
}
