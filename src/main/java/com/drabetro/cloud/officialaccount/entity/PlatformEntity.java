/*
 * One page of the official-account feed: the areas, a page of items with its nextpage flag, and
 * the header accounts. It is Serializable, so a page can be passed in intents and bundles.
 */
package com.drabetro.cloud.officialaccount.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the official-account feed with the header accounts (recommended or not yet
 * followed) and the areas.
 */
public class PlatformEntity implements Serializable {
    /**
     * One entry for each area; each holds only an area id.
     */
    private List<PublicPlatformAreaList> areaList;
    /**
     * The items of this page together with whether another page exists.
     */
    private PlatformList list;
    private List<PlatformDetailEntity> recommend;
    private List<PlatformDetailEntity> unconcerned;

    public List<PublicPlatformAreaList> getAreaList() {
        return areaList;
    }

    public void setAreaList(List<PublicPlatformAreaList> areaList) {
        this.areaList = areaList;
    }

    public PlatformList getList() {
        return list;
    }

    public void setList(PlatformList list) {
        this.list = list;
    }

    public List<PlatformDetailEntity> getRecommend() {
        return recommend;
    }

    public void setRecommend(List<PlatformDetailEntity> recommend) {
        this.recommend = recommend;
    }

    public List<PlatformDetailEntity> getUnconcerned() {
        return unconcerned;
    }

    public void setUnconcerned(List<PlatformDetailEntity> unconcerned) {
        this.unconcerned = unconcerned;
    }

    /**
     * A page of items and its nextpage flag, also used as the list of the account page's
     * DetailPage.
     */
    public static class PlatformList implements Serializable {
        private List<PlatformItem> data;
        /**
         * When false, the account page switches load-more off.
         */
        private boolean nextpage;

        public List<PlatformItem> getData() {
            return data;
        }

        public void setData(List<PlatformItem> data) {
            this.data = data;
        }

        public boolean isNextpage() {
            return nextpage;
        }

        public void setNextpage(boolean nextpage) {
            this.nextpage = nextpage;
        }
    }
}
