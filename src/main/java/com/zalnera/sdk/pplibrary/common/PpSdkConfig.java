package com.zalnera.sdk.pplibrary.common;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.zalnera.sdk.pplibrary.bean.Channel;
import com.zalnera.sdk.pplibrary.initdata.NetworkReceiver;
import com.zalnera.sdk.pplibrary.mobile.ad.Constants;
import com.zalnera.sdk.pplibrary.sender.HttpSenderCallback;
import com.zalnera.sdk.pplibrary.sender.SenderManager;

/**
 * The library's process-wide state, set up by init from the Application.
 */
public class PpSdkConfig {
    public static Application application;
    public static NetworkReceiver sNetworkReceiver;
    /**
     * The channel counts as disabled until the channel-status answer says otherwise.
     */
    private static volatile boolean prohibit = true;

    public static void init(Application app) {
        application = app;
        sNetworkReceiver = new NetworkReceiver();
        app.registerReceiver(sNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        SenderManager.getTvSportsSender().getChannelStatus(new HttpSenderCallback<Channel>() {
            @Override
            public boolean onSuccess(Channel result) {
                prohibit = result == null || result.prohibited;
                return false;
            }
        }, Constants.CHANNEL);
    }

    /**
     * Whether this app's channel is disabled for the account services.
     */
    public static boolean getProhibit() {
        return prohibit;
    }
}
