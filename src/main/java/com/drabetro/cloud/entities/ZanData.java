package com.drabetro.cloud.entities;

/**
 * Local record of a praise, looked up by content id and site id, or by url.
 */
public class ZanData {
    private String contentId;
    private String url;
    private String siteId;

    public ZanData() {
    }

    public ZanData(String contentId, String url, String siteId) {
        this.contentId = contentId;
        this.url = url;
        this.siteId = siteId;
    }

    public String getContentId() {
        return contentId;
    }

    public String getUrl() {
        return url;
    }

    public String getSiteId() {
        return siteId;
    }
}
