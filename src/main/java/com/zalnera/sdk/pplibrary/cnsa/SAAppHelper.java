/*
 * Starts the Statistics tracking SDK with an app key, channel, device MAC address, CPU ABI and
 * session timeout. It then follows UserInfoManager's user stream, so every login or logout updates
 * the tracked user name, user type and VIP attribute on the main thread.
 */
package com.zalnera.sdk.pplibrary.cnsa;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import com.zalnera.sdk.pplibrary.account.UserInfoManager;
import com.zalnera.sdk.pplibrary.bean.UserInfo;
import com.zalnera.sdk.pplibrary.mobile.ad.Constants;
import com.zalnera.sdk.pplibrary.utils.DeviceUtils;
import com.zalnera.sdk.pplibrary.utils.TLog;
import com.mivaro.newstatistics.Statistics;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.Map;

public class SAAppHelper {

    //云迹SDK埋点
    private static final String APP_KEY = "YOUR_APP_KEY";

    private static final String TAG = "SAAppHelper";

    public static void onCreate(Application application) {
        initSaStatistics(application);


    }

    /**
     * 初始化云迹埋点sdk
     * */
    private static void initSaStatistics(Application application) {
        Log.d(TAG, "开始初始化苏宁SDK");
        // Starts the SDK with debug mode on and an upload interval of 1; the setters that follow
        // run after start.
        Statistics.getBuilder()
                .setDebug(true)
                .setAppKey(APP_KEY)
                .setUploadInterval(1)
                .start(application);
        Statistics.setPageEnd("androidphone");
        /* channel */
        Statistics.setChannel(Constants.CHANNEL);

        Statistics.setMacAddress(DeviceUtils.getMacAddress());
        Statistics.setTerminal("0");
        /* abi */
        Statistics.setAbi(Build.CPU_ABI);

        Statistics.setSessionTimeout(30L);

        // Runs last, so user updates reach an SDK that is already started.
        setUser(application);
    }

    /**
     * 此为设置用户信息苏宁SDK
     * */
    public static void setUser(Application application) {
        // getInstance(application) may create the manager here. Because the stream is a
        // BehaviorSubject, the first callback fires right away with the current user or the
        // default.
        UserInfoManager.getInstance(application).getUserInfoObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> {
                    TLog.i(TAG, "user info updated");
                    TLog.i(TAG, "user info is empty: " + Boolean.toString(info == UserInfo.EMPTY));
                    updateUserInfo(info);
                }, throwable -> TLog.i(TAG, "update user info error: " + throwable.getMessage()));
    }

    private static void updateUserInfo(UserInfo userInfo) {
        // The logged-in test reads the manager's current state through isLogined, which needs both
        // a user name and a token, not only the emitted info. Otherwise the name is reset to ""
        // and the type to "0".
        if (userInfo != null && userInfo.getData() != null && UserInfoManager.getInstance().isLogined()) {
            Log.d(TAG, "用户已登录：username:" + userInfo.getData().userName);
            Statistics.setUserName(userInfo.getData().userName);
            setUserType(userInfo);
        } else {
            Log.d(TAG, "用户未登录或已退出");
            Statistics.setUserName("");
            Statistics.setUserType(String.valueOf(0));
        }
    }

    private static void setUserType(UserInfo userInfo) {
        // VIP 用户标记为 "1"，其他为 "0"
        if (userInfo.getData().isVip()) {
            Statistics.setUserType("1");
        } else {
            Statistics.setUserType("0");
        }
        //统计用户等级
        Map<String, String> map = new HashMap<>();
        int vip = 0;
        // A VIP user gets user type "1" and vipType "8"; anyone else gets "0" and "0".
        if (userInfo.getData().isVip()) {
            vip = 8;
        }
        Log.d(TAG, "VIP等级：" + vip);
        map.put("vipType", String.valueOf(vip));
        Statistics.setUserAttributes(map);
    }
}
