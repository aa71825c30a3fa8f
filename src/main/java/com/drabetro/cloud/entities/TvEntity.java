package com.drabetro.cloud.entities;

/**
 * Event: the details of the played programme (its type and episodes) have loaded.
 */
public class TvEntity {
    private String type;
    private PPTVDetailsEntity details;

    public TvEntity(String type, PPTVDetailsEntity details) {
        this.type = type;
        this.details = details;
    }

    public String getType() {
        return type;
    }

    public PPTVDetailsEntity getDetails() {
        return details;
    }
}
