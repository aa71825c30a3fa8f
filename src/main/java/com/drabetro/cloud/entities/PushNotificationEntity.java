/*
 * Names the content a push opens by appid, contentid and siteid, plus a title and a url. Every
 * field is a String or an int, so default Java serialization covers the whole object.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * A push payload (the n_extras JSON): the content it opens.
 */
public class PushNotificationEntity implements Serializable {
    private String title;
    /**
     * An int that reads 0 when the payload carries none, while contentid and siteid stay Strings.
     */
    private int appid;
    private String contentid;
    private String siteid;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public String getSiteid() {
        return siteid;
    }

    public void setSiteid(String siteid) {
        this.siteid = siteid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
