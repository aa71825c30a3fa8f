/*
 * Describes one section of a list page: its display type and name, an enable status with a link,
 * menu and content ids, and the NewItem rows it shows.
 */
package com.drabetro.cloud.entities;

import java.util.List;

/**
 * A readme section: type "circle" scrolls; status "enable" with a link opens the link for "more".
 */
public class ReadmeNewsItemEntity {
    /**
     * type and status are free Strings with no check here, so values other than "circle" or
     * "enable" pass through unchanged.
     */
    private String type;
    private String part_name;
    private String status;
    private String link;
    /**
     * menu_id and content_id are ints, unlike NewItem's String contentid, and read 0 when unset.
     */
    private int menu_id;
    private int content_id;
    /**
     * Rows reuse NewItem and stay null until set.
     */
    private List<NewItem> lists;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPart_name() {
        return part_name;
    }

    public void setPart_name(String part_name) {
        this.part_name = part_name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getMenu_id() {
        return menu_id;
    }

    public void setMenu_id(int menu_id) {
        this.menu_id = menu_id;
    }

    public int getContent_id() {
        return content_id;
    }

    public void setContent_id(int content_id) {
        this.content_id = content_id;
    }

    public List<NewItem> getLists() {
        return lists;
    }

    public void setLists(List<NewItem> lists) {
        this.lists = lists;
    }
}
