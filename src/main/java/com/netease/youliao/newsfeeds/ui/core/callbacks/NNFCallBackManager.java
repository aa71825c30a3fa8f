/*
 * Lazily created singleton that maps a kind string, such as CITY_CALLBACK, to one callback object.
 * Registering a kind again replaces the previous callback, and get returns null for an
 * unregistered kind, leaving the cast to the caller.
 */
package com.netease.youliao.newsfeeds.ui.core.callbacks;

import java.util.HashMap;

public class NNFCallBackManager {

    public static final String CITY_CALLBACK = "city_callback";

    static NNFCallBackManager sInstance;

    private NNFCallBackManager() {
    }

    public static NNFCallBackManager getInstance() {
        if (sInstance == null) {
            synchronized (NNFCallBackManager.class) {
                if (sInstance == null) {
                    sInstance = new NNFCallBackManager();
                }
            }
        }
        return sInstance;
    }

    public HashMap<String, Object> mCallbacks = new HashMap<>();

    public void registerCallback(String kind, Object callback) {
        mCallbacks.put(kind, callback);
    }

    public void unRegisterCallback(String kind) {
        mCallbacks.remove(kind);
    }

    public Object get(String kind) {
        return mCallbacks.get(kind);
    }
}
