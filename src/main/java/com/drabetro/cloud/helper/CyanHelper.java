/*
 * Builds the comment SDK's account from the stored member's id, nickname and avatar, then hands it
 * to setAccountInfo, which reports to the given callback. With no stored account, the callback's
 * error is called at once with a not-logged-in exception, and nothing is sent to the SDK.
 */
package com.drabetro.cloud.helper;

import android.content.Context;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.exception.CyanException;

/**
 * Signs the logged-in member in to the comment service.
 */
public class CyanHelper {

    public static void login(Context context, CallBack callBack) {
        AccountEntity account = AccountUtils.getAccountEntity(context);
        if (account == null) {
            callBack.error(new CyanException(CyanException.CE_NOT_LOGIN, "not logged in"));
            return;
        }
        AccountInfo info = new AccountInfo();
        info.isv_refer_id = account.getMemberid();
        info.nickname = account.getNickname();
        info.img_url = account.getThumb();
        CyanSdk.getInstance(context.getApplicationContext()).setAccountInfo(info, callBack);
    }
}
