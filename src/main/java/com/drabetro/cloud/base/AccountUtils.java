package com.drabetro.cloud.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.drabetro.cloud.entities.AccountEntity;

/**
 * The logged-in member, kept as JSON in the preferences file "account" so it outlives the
 * process. Nobody is logged in while none is stored.
 */
public class AccountUtils {

    private static final String PREFS_NAME = "account";
    private static final String KEY_ACCOUNT = "account_entity";

    public static boolean isLogin(Context context) {
        return getAccountEntity(context) != null;
    }

    /**
     * The member id, or "" when nobody is logged in.
     */
    public static String getMemberId(Context context) {
        AccountEntity account = getAccountEntity(context);
        return account == null || account.getMemberid() == null ? "" : account.getMemberid();
    }

    /**
     * A fresh copy of the stored account (change it, then setAccountEntity), or null.
     */
    public static AccountEntity getAccountEntity(Context context) {
        String json = prefs(context).getString(KEY_ACCOUNT, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        AccountEntity account = FastJsonTools.createJsonBean(json, AccountEntity.class);
        return account == null || TextUtils.isEmpty(account.getMemberid()) ? null : account;
    }

    /**
     * Stores the account at once (commit), so a login is not lost if the process dies.
     */
    public static void setAccountEntity(Context context, AccountEntity account) {
        if (account == null) {
            clearAccount(context);
            return;
        }
        prefs(context).edit().putString(KEY_ACCOUNT, FastJsonTools.createJsonString(account)).commit();
    }

    public static void clearAccount(Context context) {
        prefs(context).edit().remove(KEY_ACCOUNT).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
