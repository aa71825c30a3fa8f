/*
 * Maps MediaPlayer error codes to user-facing texts. init() fills a shared table, and
 * getErrorMsg() looks a code up, falling back to a generic text with the code appended.
 */
package com.mivaro.oneplayer.player.utils;

import android.media.MediaPlayer;
import android.util.SparseArray;

/**
 * Texts for the kernel's error codes.
 */
public class PlayerErrorCodeUtils {
    private static final SparseArray<String> MESSAGES = new SparseArray<>();

    /**
     * Returns at once if the table already has entries, so repeated calls never refill it.
     */
    public static synchronized void init() {
        if (MESSAGES.size() > 0) {
            return;
        }
        MESSAGES.put(MediaPlayer.MEDIA_ERROR_UNKNOWN, "播放器未知错误");
        MESSAGES.put(MediaPlayer.MEDIA_ERROR_SERVER_DIED, "播放服务异常");
        MESSAGES.put(MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK, "视频不支持渐进播放");
        MESSAGES.put(MediaPlayer.MEDIA_ERROR_IO, "视频读取失败");
        MESSAGES.put(MediaPlayer.MEDIA_ERROR_MALFORMED, "视频格式错误");
        MESSAGES.put(MediaPlayer.MEDIA_ERROR_UNSUPPORTED, "不支持的视频格式");
        MESSAGES.put(MediaPlayer.MEDIA_ERROR_TIMED_OUT, "播放超时");
    }

    /**
     * Before init() has run, the table is empty and every code gets the fallback. For example,
     * code 42 yields the generic text followed by "(42)".
     */
    public static synchronized String getErrorMsg(int code) {
        return MESSAGES.get(code, "播放出错(" + code + ")");
    }
}
