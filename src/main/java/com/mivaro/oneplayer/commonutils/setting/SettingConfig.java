/*
 * Reads player and play settings from one private SharedPreferences file through get(). get()
 * caches the first value read for each key in a static map, so later writes to the file stay
 * unseen until clear() or clearCache(Context) runs. The nested PlayerInfo and PlayInfo groups wrap
 * get() with a default for each key. getPlayBackupIp reads its string directly and bypasses the
 * cache. Every use of the cache is synchronized on the class.
 */
package com.mivaro.oneplayer.commonutils.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivaro.oneplayer.commonutils.localconfig.GlobalConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Player settings kept in SharedPreferences, with defaults where nothing is stored. Values read
 * are cached in memory: clear() drops that cache, clearCache(Context) drops the stored ones too.
 */
public class SettingConfig {
    private static final String PREFS = "oneplayer_setting";
    /**
     * Holds each key's value as first read. A null Context caches the default too, so a later call
     * with a real Context still gets that default until the cache is cleared.
     */
    private static final Map<String, Long> cache = new HashMap<>();
    public static GlobalConfig globalConfig;

    public static synchronized void clear() {
        cache.clear();
    }

    public static synchronized void clearCache(Context context) {
        cache.clear();
        if (context != null) {
            prefs(context).edit().clear().apply();
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * On a cache miss it reads the stored long, or takes def when context is null, and caches the
     * result. The def given on the first call for a key therefore wins for all later calls, even
     * if they pass a different def.
     */
    private static synchronized long get(Context context, String key, long def) {
        Long value = cache.get(key);
        if (value == null) {
            value = context == null ? def : prefs(context).getLong(key, def);
            cache.put(key, value);
        }
        return value;
    }

    public static class PlayerInfo {
        public static boolean isSeamlessBitstreamChange(Context context) {
            // Stored as a flag, and only exactly 1 counts as on; any other value reads as off.
            return get(context, "seamless_ft_change", 0) == 1;
        }

        public static boolean isApiModeEnabled(Context context) {
            return get(context, "api_mode", 0) == 1;
        }

        /**
         * ms
         */
        public static int getMaxBufferTime(Context context) {
            // Values are stored as long and narrowed with an int cast, so a stored value outside
            // int range wraps.
            return (int) get(context, "max_buffer_time", 30000);
        }

        /**
         * KB/s
         */
        public static int getBufferSpeed(Context context) {
            return (int) get(context, "buffer_speed", 0);
        }

        public static int getLiveBufferTime(Context context) {
            return (int) get(context, "live_buffer_time", 3000);
        }

        /**
         * ms, 0 for the player's default.
         */
        public static long getBufferTimeout(Context context) {
            return get(context, "buffer_timeout", 0);
        }

        public static long getKeyFrameTimeout(Context context) {
            return get(context, "key_frame_timeout", 0);
        }
    }

    public static class PlayInfo {
        public static int getDefaultFt(Context context) {
            return (int) get(context, "default_ft", 1);
        }

        /**
         * The ft the user chose last, else the default one.
         */
        public static int getFt(Context context) {
            // The default is worked out first through getDefaultFt, which caches default_ft
            // itself. For example, with nothing stored both calls return 1, and "ft" is then
            // cached as 1.
            return (int) get(context, "ft", getDefaultFt(context));
        }

        public static String getPlayBackupIp(Context context) {
            return context == null ? "" : prefs(context).getString("play_backup_ip", "");
        }
    }
}
