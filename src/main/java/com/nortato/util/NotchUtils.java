/*
 * Reports whether the screen has a cutout, choosing the test by platform level. Below API 26 the
 * answer is false. On API 26 and 27 it comes from a vendor-specific probe selected through
 * RomUtils. From API 28 it reads the platform cutout from the window insets. Each probe that uses
 * reflection or properties returns false when its lookup fails, rather than throwing.
 */
package com.nortato.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import java.lang.reflect.Method;

public class NotchUtils {

    /**
     * On API 28 and above the context must be an Activity, because hasNotchApi28 casts it to reach
     * the window.
     */
    public static boolean hasNotch(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            if (RomUtils.isHuawei()) {
                return hasHuaweiNotch(context);
            } else if (RomUtils.isMiui()) {
                return hasMiuiNotch(context);
            } else if (RomUtils.isOppo()) {
                return hasOppoNotch(context);
            } else if (RomUtils.isVivo()) {
                return hasVivoNotch(context);
            } else {
                return false;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return hasNotchApi28(context);
        }
        return false;
    }

    private static boolean hasNotchApi28(Context context) {
        // getRootWindowInsets returns null until the decor view is attached, so calling this
        // before the window is shown yields false.
        WindowInsets windowInsets = (((Activity)context).getWindow().getDecorView()).getRootWindowInsets();
        if (windowInsets == null) {
            return false;
        }
        DisplayCutout displayCutout = windowInsets.getDisplayCutout();
        if (displayCutout == null) {
            return false;
        }
        // Any cutout whose bounding-rectangle list is present counts as a notch; whether the list
        // is empty is not checked.
        if (displayCutout.getBoundingRects() != null) {
            return true;
        }
        return false;
    }

    private static boolean hasHuaweiNotch(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            // Loaded through the context's class loader. Where the class does not exist, loadClass
            // throws, the exception is caught, and the result stays false.
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            if (get != null) {
                // The receiver argument is ignored for a static method, so passing the Class
                // object works.
                ret = (boolean)get.invoke(HwNotchSizeUtil);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 判断小米刘海屏
     */
    private static boolean hasMiuiNotch(Context context) {
        String property = SystemProperty.getInstance().getProperty("ro.miui.notch");
        // Comparing from the literal makes a missing (null) property count as no notch.
        return "1".equals(property);
    }

    /**
     * 判断oppo刘海屏
     */
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private static boolean hasOppoNotch(Context context) {
        // Read from the package manager's feature list rather than through reflection.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * 判断vivo刘海屏
     */
    private static boolean hasVivoNotch(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class ftFeature = cl.loadClass("android.util.FtFeature");
            // Every declared method is scanned, and the first whose name matches
            // case-insensitively is invoked with the flag value shown. If none matches, the result
            // stays false.
            Method[] methods = ftFeature.getDeclaredMethods();
            if (methods != null) {
                for (int i = 0; i < methods.length; i++) {
                    Method method = methods[i];
                    if (method != null) {
                        if (method.getName().equalsIgnoreCase("isFeatureSupport")) {
                            ret = (boolean)method.invoke(ftFeature, 0x00000020);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
