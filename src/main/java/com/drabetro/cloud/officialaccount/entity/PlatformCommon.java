package com.drabetro.cloud.officialaccount.entity;

/**
 * Result of subscribe, unsubscribe and praise: data 1 = done.
 */
public class PlatformCommon {
    private int data;

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
