/*
 * Holds one area's id, set and read as a string through its accessors.
 */
package com.drabetro.cloud.officialaccount.entity;

import java.io.Serializable;

/**
 * One area of the official accounts.
 */
public class PublicPlatformAreaList implements Serializable {
    private String area_id;

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }
}
