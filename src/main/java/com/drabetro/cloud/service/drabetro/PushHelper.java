package com.drabetro.cloud.service.drabetro;

import android.content.Context;
import android.content.SharedPreferences;

import com.nortato.util.AppContext;

/**
 * The user's push switch (on unless turned off), kept in the preferences file "push_setting".
 */
public class PushHelper {

    private static final String KEY_ENABLED = "push_enabled";

    public static boolean isPushEnabled() {
        return prefs().getBoolean(KEY_ENABLED, true);
    }

    /** Turns push off when on and on when off. */
    public static void switchPush() {
        prefs().edit().putBoolean(KEY_ENABLED, !isPushEnabled()).apply();
    }

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("push_setting", Context.MODE_PRIVATE);
    }
}
