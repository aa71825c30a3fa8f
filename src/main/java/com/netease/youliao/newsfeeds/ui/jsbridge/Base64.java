/*
 * Decodes a Base64 string with Android's default flags.
 */
package com.netease.youliao.newsfeeds.ui.jsbridge;

class Base64 {
    static byte[] decode(String data) {
        return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    }
}
