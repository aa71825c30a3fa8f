/*
 * Cache keys under which MessageHub stores a channel's banner and top lists.
 */
package com.netease.youliao.newsfeeds.core;

public class ConfigKeys {
    public static final String BANNER_KEY = "banners";
    public static final String TOP_KEY = "tops";
}
