package com.drabetro.cloud.officialaccount.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.drabetro.cloud.entities.NewItem;

/**
 * A feed item of the official accounts (video_url: its video, if any, played in the list).
 * isReaded and rootMenuId are set by the app.
 */
public class PlatformItem extends NewItem {
    private int isReaded;
    private int rootMenuId;
    private String video_url;

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public int getIsReaded() {
        return isReaded;
    }

    public void setIsReaded(int isReaded) {
        this.isReaded = isReaded;
    }

    public int getRootMenuId() {
        return rootMenuId;
    }

    public void setRootMenuId(int rootMenuId) {
        this.rootMenuId = rootMenuId;
    }

    /** From a follow event; the JSON keeps the int form. */
    @JSONField(deserialize = false)
    public void setIs_attention(boolean isAttention) {
        setIs_attention(isAttention ? 1 : 0);
    }
}
