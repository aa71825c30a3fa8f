package com.drabetro.cloud.entities;

/**
 * Event: the player went on to the episode at position of a series of this category.
 */
public class PlayNextEntity {
    private int position;
    private String category;

    public PlayNextEntity(int position, String category) {
        this.position = position;
        this.category = category;
    }

    public int getPosition() {
        return position;
    }

    public String getCategory() {
        return category;
    }
}
