/*
 * Holds one page of short-video results as ListsBean rows. Each row carries ids, title, thumbnail,
 * video and share urls, an account id and a nested CtmediaInfo with the follow flag. The white
 * flag is not part of the results: it is set with setWhite, and VideoListAdapter dims any card
 * whose flag is false.
 */
package com.drabetro.cloud.blackvideoList.entity;

import java.util.List;

/**
 * One page of short-video search results.
 */
public class VideoListEntity {
    /**
     * Null until setLists or parsing fills it.
     */
    private List<ListsBean> lists;

    public List<ListsBean> getLists() {
        return lists;
    }

    public void setLists(List<ListsBean> lists) {
        this.lists = lists;
    }

    /**
     * One short video. white is local: the card that plays is drawn highlighted.
     */
    public static class ListsBean {
        /**
         * The content id is kept as a string, unlike the numeric appid and accountId.
         */
        private String contentid;
        private int appid;
        private String title;
        private String thumb;
        private String video_url;
        private String share_url;
        private int accountId;
        /**
         * Null when the row has no account info; VideoListAdapter then shows the follow button as
         * not followed.
         */
        private CtmediaInfo ctmedia_info;
        /**
         * Defaults to false, so a fresh row is drawn dimmed until it is marked.
         */
        private boolean white;

        public String getContentid() {
            return contentid;
        }

        public void setContentid(String contentid) {
            this.contentid = contentid;
        }

        public int getAppid() {
            return appid;
        }

        public void setAppid(int appid) {
            this.appid = appid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public String getVideo_url() {
            return video_url;
        }

        public void setVideo_url(String video_url) {
            this.video_url = video_url;
        }

        public String getShare_url() {
            return share_url;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }

        public int getAccountId() {
            return accountId;
        }

        public void setAccountId(int accountId) {
            this.accountId = accountId;
        }

        public CtmediaInfo getCtmedia_info() {
            return ctmedia_info;
        }

        public void setCtmedia_info(CtmediaInfo ctmedia_info) {
            this.ctmedia_info = ctmedia_info;
        }

        public boolean isWhite() {
            return white;
        }

        public void setWhite(boolean white) {
            this.white = white;
        }

        /**
         * The account of the video; is_subscribe = the member follows it.
         */
        public static class CtmediaInfo {
            private boolean is_subscribe;

            /**
             * True makes VideoListAdapter show the followed label, followed background and grey
             * text.
             */
            public boolean isIs_subscribe() {
                return is_subscribe;
            }

            public void setIs_subscribe(boolean is_subscribe) {
                this.is_subscribe = is_subscribe;
            }
        }
    }
}
