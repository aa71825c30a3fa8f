/*
 * Keeps a copy-on-write list of carrier callbacks, free of duplicates and of null, with add and
 * remove. ICarrierSdkCallBack declares no methods, so nothing is relayed to them.
 */
package com.mivaro.oneplayer.control.bridge.callbackmanager;

import com.mivaro.oneplayer.control.bridge.ICarrierSdkCallBack;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the carrier callbacks; the interface has no events yet.
 */
public class CarrierCallBackImpl implements ICarrierSdkCallBack {
    private final List<ICarrierSdkCallBack> callBacks = new CopyOnWriteArrayList<>();

    /**
     * A null argument leaves the list empty.
     */
    public CarrierCallBackImpl(ICarrierSdkCallBack callBack) {
        addCallBack(callBack);
    }

    public void addCallBack(ICarrierSdkCallBack callBack) {
        if (callBack != null && !callBacks.contains(callBack)) {
            callBacks.add(callBack);
        }
    }

    public void removeCallBack(ICarrierSdkCallBack callBack) {
        callBacks.remove(callBack);
    }
}
