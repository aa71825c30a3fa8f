package com.zalnera.sdk.pplibrary.sender;

public class UrlValue {
    /**
     * The key the API provider issues to this app.
     */
    public static String APPKEY = "APP_KEY_PLACEHOLDER";
}
