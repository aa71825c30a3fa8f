package com.mivaro.oneplayer.ad.common.vast.model;

/**
 * Why an ad (or the player with its ads) was stopped.
 */
public enum AdErrorEnum {
    OTHER_USER_CLOSE(1);

    private final int val;

    AdErrorEnum(int val) {
        this.val = val;
    }

    public int val() {
        return val;
    }
}
