package com.drabetro.cloud.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small app states kept in the preferences file "share_data": the read state and unread counts
 * of the push and system message lists, and the short-video list's sound switch.
 */
public class SharePreferenceHelper {

    static final String PREFS_NAME = "share_data";

    public static boolean getPushListReaded(Context context) {
        return prefs(context).getBoolean("push_list_readed", true);
    }

    public static int getPushListUnReadNum(Context context) {
        return prefs(context).getInt("push_list_unread_num", 0);
    }

    public static boolean getSystemListReaded(Context context) {
        return prefs(context).getBoolean("system_list_readed", true);
    }

    public static int getSystemListUnReaded(Context context) {
        return prefs(context).getInt("system_list_unread_num", 0);
    }

    /** Marks the push list read: no unread count left. */
    public static void setPushListReaded(Context context) {
        prefs(context).edit().putBoolean("push_list_readed", true).putInt("push_list_unread_num", 0).apply();
    }

    /** Marks the system list read: no unread count left. */
    public static void setSystemListReaded(Context context) {
        prefs(context).edit().putBoolean("system_list_readed", true).putInt("system_list_unread_num", 0).apply();
    }

    /**
     * Sound on in the short-video list; off (muted) until the user turns it on.
     */
    public static boolean getBlackVideoListVolumeBtn(Context context) {
        return prefs(context).getBoolean("black_video_list_volume", false);
    }

    public static void setBlackVideoListVolumeBtn(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("black_video_list_volume", enabled).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
