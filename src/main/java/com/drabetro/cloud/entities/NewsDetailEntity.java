/*
 * Pairs the fields the server returns for a detail with an appId that only the caller writes.
 * Nothing here checks the fields or links them to each other.
 */
package com.drabetro.cloud.entities;

/**
 * A news detail; also the share data (title, summary, image, url) of the share panels.
 */
public class NewsDetailEntity {
    private String contentid;
    private String title;
    private String summary;
    /**
     * share_url and share_image use underscores, unlike NewItem's shareurl and shareimg. Copying
     * share data between the two types therefore means mapping each field by hand.
     */
    private String share_url;
    private String share_image;
    /**
     * An int count, 0 when absent.
     */
    private int digg;
    private String video;
    private String widget_url;
    /** The app the detail belongs to; set by the caller, 308 = official-account article. */
    public int appId;

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getShare_image() {
        return share_image;
    }

    public void setShare_image(String share_image) {
        this.share_image = share_image;
    }

    public int getDigg() {
        return digg;
    }

    public void setDigg(int digg) {
        this.digg = digg;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getWidget_url() {
        return widget_url;
    }

    public void setWidget_url(String widget_url) {
        this.widget_url = widget_url;
    }
}
