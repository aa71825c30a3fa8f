package com.netease.youliao.newsfeeds.model;

import java.util.List;

public class NNFCityInfo {
    public String name;
    /**
     * Cities of a province; null for a place without cities.
     */
    public List<NNFCityInfo> children;
}
