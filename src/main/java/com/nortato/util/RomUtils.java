/*
 * Identifies the device's vendor ROM by case-insensitive matches on the build's manufacturer and
 * brand strings, plus a system-property check for MIUI.
 */
package com.nortato.util;

import android.os.Build;

/**
 * Tells the phone maker's ROM apart, for NotchUtils' vendor notch checks.
 */
public final class RomUtils {

    public static boolean isHuawei() {
        return is("huawei") || is("honor");
    }

    public static boolean isMiui() {
        return !StringUtils2.isEmpty(SystemProperty.getInstance().getProperty("ro.miui.ui.version.name"))
                || is("xiaomi");
    }

    public static boolean isOppo() {
        return is("oppo");
    }

    public static boolean isVivo() {
        return is("vivo");
    }

    /**
     * Either field matching is enough, so a device whose brand is "Honor" counts as Huawei
     * whatever its manufacturer says.
     */
    private static boolean is(String maker) {
        return maker.equalsIgnoreCase(Build.MANUFACTURER) || maker.equalsIgnoreCase(Build.BRAND);
    }
}
