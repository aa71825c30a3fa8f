package com.zalnera.sdk.pplibrary.mobile.ad;

public class Constants {
    /**
     * The app's distribution channel.
     */
    public static String CHANNEL = "official";
    /**
     * The app's id at the ad SDK.
     */
    public static String APP_ID = "GDT_APP_ID_PLACEHOLDER";
}
