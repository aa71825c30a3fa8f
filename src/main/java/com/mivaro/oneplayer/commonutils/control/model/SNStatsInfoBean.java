package com.mivaro.oneplayer.commonutils.control.model;

/**
 * SSA statistics data a caller hands to the player.
 */
public class SNStatsInfoBean {
}
