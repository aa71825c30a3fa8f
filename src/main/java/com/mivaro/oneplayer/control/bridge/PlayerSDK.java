package com.mivaro.oneplayer.control.bridge;

import android.content.Context;

/**
 * The player SDK's process singleton: holds the app context once the app has inited it.
 * Bridges built before init stay inert.
 */
public class PlayerSDK {
    public static Context appContext;
    private static PlayerSDK instance;
    private boolean inited;

    public static PlayerSDK getInstance() {
        return instance;
    }

    public static synchronized void init(Context context) {
        appContext = context.getApplicationContext();
        if (instance == null) {
            instance = new PlayerSDK();
        }
        instance.inited = true;
    }

    public boolean isInited() {
        return inited;
    }
}
