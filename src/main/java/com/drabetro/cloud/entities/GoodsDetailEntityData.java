/*
 * Holds the member's points as a string, exactly as received, with one getter and setter.
 */
package com.drabetro.cloud.entities;

/**
 * The member's points.
 */
public class GoodsDetailEntityData {
    private String credits;

    public String getCredits() {
        return credits;
    }

    public void setCredits(String credits) {
        this.credits = credits;
    }
}
