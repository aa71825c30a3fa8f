/*
 * Describes one channel menu with its id, its parent's id and a type. It is Serializable so it can
 * travel in an Intent.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * A channel menu. Type "share_menu" points at another site's menu by share_menu_id.
 */
public class MenuChildEntity implements Serializable {
    private String type;
    private int menuid;
    /**
     * The parent menu id; an unset int field is 0.
     */
    private int parentid;
    /**
     * Used for type "share_menu": the id of the menu on the site given by share_menu_site_id.
     */
    private int share_menu_id;
    private int share_menu_site_id;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getMenuid() {
        return menuid;
    }

    public void setMenuid(int menuid) {
        this.menuid = menuid;
    }

    public int getParentid() {
        return parentid;
    }

    public void setParentid(int parentid) {
        this.parentid = parentid;
    }

    public int getShare_menu_id() {
        return share_menu_id;
    }

    public void setShare_menu_id(int share_menu_id) {
        this.share_menu_id = share_menu_id;
    }

    public int getShare_menu_site_id() {
        return share_menu_site_id;
    }

    public void setShare_menu_site_id(int share_menu_site_id) {
        this.share_menu_site_id = share_menu_site_id;
    }
}
