package com.zalnera.sdk.pplibrary.common;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SettingConfig {
    /**
     * Pre-release hosts and header logging.
     */
    public static boolean internal = false;

    private static final Pattern PLACEHOLDER_HOST = Pattern.compile("^https?://([^/]+?)\\.example(:\\d+)?/");

    /**
     * The API hosts in the code are placeholders (*.example). They are all served at the setting
     * pp.base.url (default: this machine), each under its host's name:
     * https://login-api.example/account/login becomes <base>login-api/account/login.
     */
    public static String resolveHost(String url) {
        Matcher m = PLACEHOLDER_HOST.matcher(url);
        if (!m.find()) {
            return url;
        }
        return System.getProperty("pp.base.url", "http://localhost:8092/") + m.group(1) + "/" + url.substring(m.end());
    }
}
