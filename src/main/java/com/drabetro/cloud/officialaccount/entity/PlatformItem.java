package com.drabetro.cloud.officialaccount.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.drabetro.cloud.entities.NewItem;

/**
 * A feed item of the official accounts. isReaded and rootMenuId are set by the app.
 */
public class PlatformItem extends NewItem {
    private int isReaded;
    private int rootMenuId;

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
