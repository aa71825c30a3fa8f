package com.mivaro.oneplayer.commonutils.control.model;

/**
 * An ad statistics event.
 */
public class AdStatsEvent {
}
