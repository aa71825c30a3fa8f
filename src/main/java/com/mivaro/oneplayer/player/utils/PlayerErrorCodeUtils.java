package com.mivaro.oneplayer.player.utils;

import android.util.SparseArray;

/**
 * Texts for the kernel's error codes.
 */
public class PlayerErrorCodeUtils {
    private static final SparseArray<String> MESSAGES = new SparseArray<>();

    public static synchronized void init() {
        if (MESSAGES.size() > 0) {
            return;
        }
        MESSAGES.put(1, "播放器未知错误");
        MESSAGES.put(100, "播放服务异常");
        MESSAGES.put(200, "视频不支持渐进播放");
        MESSAGES.put(-1004, "视频读取失败");
        MESSAGES.put(-1007, "视频格式错误");
        MESSAGES.put(-1010, "不支持的视频格式");
        MESSAGES.put(-110, "播放超时");
    }

    public static synchronized String getErrorMsg(int code) {
        return MESSAGES.get(code, "播放出错(" + code + ")");
    }
}
