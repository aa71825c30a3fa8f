package com.zalnera.sdk.pplibrary.request;

import android.text.TextUtils;

import com.zalnera.sdk.pplibrary.account.UserInfoManager;
import com.zalnera.sdk.pplibrary.bean.UserInfo;
import com.zalnera.sdk.pplibrary.sender.ErrorResponseModel;
import com.zalnera.sdk.pplibrary.sender.HttpSenderCallback;
import com.zalnera.sdk.pplibrary.sender.SenderManager;

/**
 * The account requests. Apps log in through UserInfoManager.login, which checks the channel first.
 */
public class PpSdk {

    public interface GetLoginInterface {
        void onSuccess(boolean fromQrCode);

        void onFail(String msg);
    }

    /**
     * Signs in with a user name and password; a user with a token becomes the logged-in user.
     */
    public static void login(final GetLoginInterface callback, String username, String password) {
        SenderManager.getTvSportsSender().login(new HttpSenderCallback<UserInfo>() {
            @Override
            public boolean onSuccess(UserInfo result) {
                if (result == null || result.getData() == null || TextUtils.isEmpty(result.getData().getToken())) {
                    callback.onFail("登录失败");
                    return false;
                }
                UserInfoManager.getInstance().setUserInfo(result);
                callback.onSuccess(false);
                return true;
            }

            @Override
            public void onFail(ErrorResponseModel errorResponseModel) {
                callback.onFail(errorResponseModel.getMessage());
            }
        }, username, password);
    }
}
