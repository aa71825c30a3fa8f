package com.mivaro.oneplayer.ppstreaming.utils;

import android.text.TextUtils;

/**
 * Helpers for the stream-open parameters.
 */
public class UrlUtils {

    /**
     * The configured backup hosts (separated by commas, semicolons, '|' or blanks) as "a|b";
     * "" for none.
     */
    public static String parseBackupIp(String backupIp) {
        if (TextUtils.isEmpty(backupIp)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String host : backupIp.trim().split("[,;|\\s]+")) {
            if (host.length() > 0) {
                sb.append(sb.length() > 0 ? "|" : "").append(host);
            }
        }
        return sb.toString();
    }
}
