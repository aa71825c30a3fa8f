/*
 * Gathers device facts as strings for request parameters: hardware address, model, app version,
 * language, serial, an installation id, subscriber id and screen size. The lookups that catch
 * their failures return "" instead of throwing. generateUUID is the only method that writes state,
 * a value kept in the private "pp_device" preferences.
 */
package com.zalnera.sdk.pplibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.net.NetworkInterface;
import java.util.Locale;
import java.util.UUID;

/**
 * What the requests tell about this device; an unknown value is "".
 */
public class DeviceUtils {

    /**
     * The Wi-Fi interface's hardware address, "aa:bb:..".
     */
    public static String getMacAddress() {
        // Any failure, such as a SocketException from the interface lookup, gives "" rather than
        // reaching the caller.
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            // A missing wlan0 interface and an interface without a hardware address both end here
            // with "".
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                // b & 0xff gives 0..255, so byte -1 prints as "ff"; the colon goes before every
                // byte but the first, giving "aa:bb:cc".
                sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getVersionName(Context context) {
        try {
            // Flag 0 asks for no extra package details, since only versionName is read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    @SuppressWarnings("deprecation")
    public static String getDeviceId() {
        return Build.SERIAL;
    }

    /**
     * A random id made on first use and kept for this installation.
     */
    public static String generateUUID(Context context) {
        // The preferences file is private to the app, so the id survives restarts and goes away
        // when the app's data is cleared.
        SharedPreferences sp = context.getSharedPreferences("pp_device", Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid", null);
        // Only the first call writes; apply() saves in the background while the new value is
        // returned at once.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    /**
     * The SIM's subscriber id; "" without the phone-state permission or a SIM.
     */
    public static String getSubscriberId(Context context) {
        // A missing phone-state permission surfaces as a SecurityException, which is a
        // RuntimeException and so becomes "" here.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getSubscriberId();
            return id == null ? "" : id;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * The screen size in pixels, "width*height".
     */
    public static String getScreenScale() {
        // Width comes first, so widthPixels 1920 and heightPixels 1080 give "1920*1080".
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }
}
