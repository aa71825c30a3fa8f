/*
 * Two playback kinds, LIVE and VOD, declared in that order.
 */
package com.zalnera.sdk.base.enums;

public enum PlayType {
    LIVE, VOD
}
