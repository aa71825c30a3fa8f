/*
 * Charset names for request bodies; BASIC carries "UTF-8", read through getCharsetName.
 */
package com.netease.youliao.newsfeeds.http.request;

public enum HttpCharset {
    BASIC("UTF-8");

    private final String charsetName;

    HttpCharset(String charsetName) {
        this.charsetName = charsetName;
    }

    public String getCharsetName() {
        return charsetName;
    }
}
