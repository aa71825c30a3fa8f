/*
 * Located city plus a tree of provinces and their cities.
 */
package com.netease.youliao.newsfeeds.model;

public class NNFCities {
    public NNFCityInfo[] locations;
    /**
     * Located place, "province,city".
     */
    public String city;
}
