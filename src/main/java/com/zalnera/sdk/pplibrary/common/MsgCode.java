package com.zalnera.sdk.pplibrary.common;

/**
 * Account messages; NULL is "none".
 */
public enum MsgCode {
    NULL
}
