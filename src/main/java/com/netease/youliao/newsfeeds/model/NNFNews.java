package com.netease.youliao.newsfeeds.model;

import java.util.List;

/**
 * One channel page: banners and tops come from the cache, infos from the database.
 */
public class NNFNews {
    public List<NNFNewsInfo> banners;
    public List<NNFNewsInfo> tops;
    public List<NNFNewsInfo> infos;
}
