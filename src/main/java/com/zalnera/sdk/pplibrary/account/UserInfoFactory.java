/*
 * Persists the logged-in user as one Gson JSON string in the private pp_account preferences and
 * reads it back on demand; a token refresh rewrites the whole record.
 */
package com.zalnera.sdk.pplibrary.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.zalnera.sdk.pplibrary.bean.UserInfo;

/**
 * Keeps the logged-in user across starts, as JSON in the preferences.
 */
public class UserInfoFactory {
    private static final String KEY_USER = "logined_user";
    private final SharedPreferences sp;
    private final Gson gson = new Gson();

    public UserInfoFactory(Context context) {
        sp = context.getSharedPreferences("pp_account", Context.MODE_PRIVATE);
    }

    /**
     * null when nobody is logged in.
     */
    public UserInfo getLoginedUserInfo() {
        // A missing key means nobody is logged in, so null comes back without any parsing.
        String json = sp.getString(KEY_USER, null);
        return json == null ? null : gson.fromJson(json, UserInfo.class);
    }

    public void saveLoginedUserInfo(UserInfo userInfo) {
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // a following get sees the new user.
        sp.edit().putString(KEY_USER, gson.toJson(userInfo)).apply();
    }

    public void logout() {
        sp.edit().remove(KEY_USER).apply();
    }

    /**
     * A refreshed token for the saved user.
     */
    public void saveToken(String token) {
        UserInfo userInfo = getLoginedUserInfo();
        if (userInfo != null && userInfo.getData() != null) {
            userInfo.getData().setToken(token);
            saveLoginedUserInfo(userInfo);
        }
    }
}
