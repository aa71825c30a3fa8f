package com.drabetro.cloud.entities;

/**
 * Event: the comment list to show, once the played content is known.
 */
public class CommentListEntity {
    private String shareSiteId;
    private String contentId;
    private int appId;

    public CommentListEntity(String shareSiteId, String contentId, int appId) {
        this.shareSiteId = shareSiteId;
        this.contentId = contentId;
        this.appId = appId;
    }

    public String getShareSiteId() {
        return shareSiteId;
    }

    public String getContentId() {
        return contentId;
    }

    public int getAppId() {
        return appId;
    }
}
