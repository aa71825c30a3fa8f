/*
 * Keeps the current login in a BehaviorSubject, so subscribers get the latest UserInfo at once and
 * on every change, and mirrors it to storage through UserInfoFactory. Building the singleton runs
 * init, which restores the saved user and refreshes its token. login hands off to PpSdk.login and,
 * on success, starts a repeating 13-day timer whose task runs init again, so each cycle reloads
 * the user, refreshes the token and reschedules. Logging out or a failed refresh publishes the
 * UserInfo.EMPTY sentinel, which getUserInfo turns into null.
 */
package com.zalnera.sdk.pplibrary.account;

import android.content.Context;
import android.text.TextUtils;

import com.zalnera.sdk.pplibrary.bean.RefreshTokenBean;
import com.zalnera.sdk.pplibrary.bean.UserInfo;
import com.zalnera.sdk.pplibrary.common.MsgCode;
import com.zalnera.sdk.pplibrary.common.PpSdkConfig;
import com.zalnera.sdk.pplibrary.request.PpSdk;
import com.zalnera.sdk.pplibrary.sender.ErrorResponseModel;
import com.zalnera.sdk.pplibrary.sender.HttpSenderCallback;
import com.zalnera.sdk.pplibrary.sender.SenderManager;
import com.zalnera.sdk.pplibrary.utils.TLog;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.Timer;
import java.util.TimerTask;

public class UserInfoManager {

    private static final String TAG = "UserInfoManager";
    // 13 天
    private static final long REFRESH_TOKEN_PERIOD = 13L * 24 * 60 * 60 * 1000;
    /**
     * Assigned only in init with a non-null context; setUserInfo and loginOut dereference it, so
     * init must have succeeded first.
     */
    public UserInfoFactory userInfoFactory;
    /**
     * Replaced on every refreshTokeAtTime call, because a cancelled Timer cannot take new tasks.
     */
    Timer mRefreshTokenTimer = new Timer();

    private static UserInfoManager instance;
    private final BehaviorSubject<MsgCode> msg = BehaviorSubject.createDefault(MsgCode.NULL);
    /**
     * Starts as a plain new UserInfo() rather than EMPTY, so before any login getUserInfo returns
     * that object, not null.
     */
    private final BehaviorSubject<UserInfo> mUserInfo = BehaviorSubject.createDefault(new UserInfo());

    private UserInfoManager(Context context) {
        init(context.getApplicationContext());
    }

    /**
     * 恢复已保存的登录用户并刷新 token
     */
    public void init(Context context) {
        TLog.i(TAG, "init");
        if (context == null) {
            TLog.i(TAG, "失败！");
            return;
        }
        userInfoFactory = new UserInfoFactory(context.getApplicationContext());
        UserInfo userinfo = userInfoFactory.getLoginedUserInfo();
        // With no saved user or an empty user name, nothing is published, no token refresh runs
        // and no timer is scheduled.
        if (userinfo == null || TextUtils.isEmpty(userinfo.getData().getUserName())) {
            return;
        }
        // Publishing first makes getUserInfo() inside the refresh callback return this user, so
        // the new token is written onto it.
        setUserInfo(userinfo);
        refreshTokenAndAutoLogin(userinfo.getData().getRefreshToken());
    }

    /**
     * Created lazily; the first caller's context supplies the application context for the rest of
     * the process.
     */
    public static UserInfoManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserInfoManager(context);
        }
        return instance;
    }

    /**
     * Returns null until getInstance(Context) has run once.
     */
    public static UserInfoManager getInstance() {
        return instance;
    }

    public void setUserInfo(UserInfo userInfo) {
        mUserInfo.onNext(userInfo);
        userInfoFactory.saveLoginedUserInfo(userInfo);
    }

    public void setMsg(MsgCode msgCode) {
        msg.onNext(msgCode);
    }

    public void login(final PpSdk.GetLoginInterface getLoginInterface, String username, String password) {
        if (PpSdkConfig.getProhibit()) {
            getLoginInterface.onFail("渠道被禁用!");
            return;
        }
        PpSdk.login(new PpSdk.GetLoginInterface() {
            @Override
            public void onSuccess(boolean fromQrCode) {
                if (getLoginInterface != null) {
                    getLoginInterface.onSuccess(fromQrCode);
                }
                refreshTokeAtTime();
            }

            @Override
            public void onFail(String msg) {
                if (getLoginInterface != null) {
                    getLoginInterface.onFail(msg);
                }
                // A failed login clears both the in-memory user and the stored login.
                loginOut();
            }
        }, username, password);
    }

    public void loginOut() {
        TLog.d(TAG, "loginOut");
        mUserInfo.onNext(UserInfo.EMPTY);
        userInfoFactory.logout();
    }

    private void refreshTokenAndAutoLogin(String refreshtoken) {
        SenderManager.getTvSportsSender().refreshToken(new HttpSenderCallback<RefreshTokenBean>() {
            @Override
            public boolean onSuccess(RefreshTokenBean result) {
                if (!TextUtils.isEmpty(result.getToken())) {
                    // An empty token is ignored, so the old token stays in storage and in memory.
                    userInfoFactory.saveToken(result.getToken());
                    getUserInfo().getData().setToken(result.getToken());
                }
                return false;
            }

            @Override
            public void onFail(ErrorResponseModel errorResponseModel) {
                // Any refresh failure logs the user out completely.
                UserInfoManager.this.loginOut();
            }
        }, refreshtoken);
        // The timer restarts at once, without waiting for the asynchronous refresh result.
        refreshTokeAtTime();
    }

    public void loginFailed() {
        // Unlike loginOut, this leaves the stored login untouched.
        mUserInfo.onNext(UserInfo.EMPTY);
        TLog.i(TAG, "login failed");
    }

    public String getUserName() {
        if (getUserInfo() != null && getUserInfo().getData() != null) {
            return getUserInfo().getData().getUserName();
        }
        return null;
    }

    public String getToken() {
        if (getUserInfo() != null && getUserInfo().getData() != null) {
            return getUserInfo().getData().getToken();
        }
        return null;
    }

    public UserInfo getUserInfo() {
        UserInfo userInfo = mUserInfo.getValue();
        return userInfo == UserInfo.EMPTY ? null : userInfo;
    }

    public MsgCode getMsg() {
        MsgCode msgCode = msg.getValue();
        return msgCode == MsgCode.NULL ? null : msgCode;
    }

    public Observable<UserInfo> getUserInfoObservable() {
        return mUserInfo;
    }

    public Observable<MsgCode> getMsgCode() {
        return msg;
    }

    /**
     * Both user name and token must be non-empty; after loginOut, getUserInfo is null, so this
     * returns false.
     */
    public boolean isLogined() {
        return !TextUtils.isEmpty(getUserName()) && !TextUtils.isEmpty(getToken());
    }

    public void refreshTokeAtTime() {
        TLog.i("refreshTokeAtTime");
        // Cancelling first keeps only one schedule alive, even when this runs from inside the
        // timer's own task through init.
        mRefreshTokenTimer.cancel();
        mRefreshTokenTimer = new Timer();
        mRefreshTokenTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                UserInfoManager.this.init(PpSdkConfig.application);
            }
        }, REFRESH_TOKEN_PERIOD, REFRESH_TOKEN_PERIOD);
        TLog.i("refreshTokeAtTime");
    }
}
