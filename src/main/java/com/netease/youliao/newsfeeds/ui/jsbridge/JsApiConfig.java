/*
 * Holds a debug flag that is fixed at false.
 */
package com.netease.youliao.newsfeeds.ui.jsbridge;

public class JsApiConfig {
    public static final boolean bDebug = false;
}
