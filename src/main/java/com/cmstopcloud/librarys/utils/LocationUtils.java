package com.cmstopcloud.librarys.utils;

/**
 * The user's area, sent with the CMS movie requests. The app has no location source, so the
 * area stays empty: no area restriction.
 */
public class LocationUtils {
    private static final LocationUtils INSTANCE = new LocationUtils();

    public static LocationUtils getInstance() {
        return INSTANCE;
    }

    public String getAreas() {
        return "";
    }
}
