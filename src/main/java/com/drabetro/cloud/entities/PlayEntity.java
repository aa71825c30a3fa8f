package com.drabetro.cloud.entities;

/**
 * Event: the episode at position was picked.
 */
public class PlayEntity {
    private int position;

    public PlayEntity(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
