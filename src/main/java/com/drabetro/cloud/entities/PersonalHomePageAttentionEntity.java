package com.drabetro.cloud.entities;

/**
 * Answer to a follow or unfollow: the member's new fan count.
 */
public class PersonalHomePageAttentionEntity {
    private int fans_num;

    public int getFans_num() {
        return fans_num;
    }

    public void setFans_num(int fans_num) {
        this.fans_num = fans_num;
    }
}
