/*
 * Composite IAdStatusCallback for one ad slot. It keeps a list of callbacks without duplicates and
 * relays each event to them in the order they were registered. The list is copy-on-write, and each
 * loop walks a snapshot, so a callback may add or remove registrations during delivery without a
 * ConcurrentModificationException. Such changes take effect from the next event.
 */
package com.mivaro.oneplayer.control.bridge.callbackmanager;

import com.mivaro.oneplayer.commonutils.control.model.OutAdInfo;
import com.mivaro.oneplayer.control.bridge.IAdStatusCallback;
import com.mivaro.oneplayer.control.bridge.adModel.AdClickMsg;
import com.mivaro.oneplayer.control.bridge.adModel.AdCountDownMsg;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each ad event of one slot to every registered callback.
 */
public class AdCallBackImpl implements IAdStatusCallback {
    /**
     * Kept free of duplicates by the contains check in addCallBack; null is never added.
     */
    private final List<IAdStatusCallback> callBacks = new CopyOnWriteArrayList<>();

    /**
     * A null initial callback leaves the list empty, so events are dropped until one is added.
     */
    public AdCallBackImpl(IAdStatusCallback callBack) {
        addCallBack(callBack);
    }

    public void addCallBack(IAdStatusCallback callBack) {
        if (callBack != null && !callBacks.contains(callBack)) {
            callBacks.add(callBack);
        }
    }

    public void removeCallBack(IAdStatusCallback callBack) {
        // Removes by equals; removing a callback that is not registered does nothing.
        callBacks.remove(callBack);
    }

    @Override
    public void onAdPlayerPrepared() {
        for (IAdStatusCallback c : callBacks) c.onAdPlayerPrepared();
    }

    @Override
    public void onCountDown(AdCountDownMsg countDownMsg) {
        for (IAdStatusCallback c : callBacks) c.onCountDown(countDownMsg);
    }

    @Override
    public void preCountDown(boolean state) {
        for (IAdStatusCallback c : callBacks) c.preCountDown(state);
    }

    @Override
    public void onStop() {
        for (IAdStatusCallback c : callBacks) c.onStop();
    }

    @Override
    public void onClickAd(AdClickMsg adClickMsg) {
        for (IAdStatusCallback c : callBacks) c.onClickAd(adClickMsg);
    }

    @Override
    public void onShowAdView() {
        for (IAdStatusCallback c : callBacks) c.onShowAdView();
    }

    @Override
    public void onPreCountDown(AdCountDownMsg countDownMsg) {
        for (IAdStatusCallback c : callBacks) c.onPreCountDown(countDownMsg);
    }

    @Override
    public void onAdInfo(OutAdInfo outAdInfo) {
        for (IAdStatusCallback c : callBacks) c.onAdInfo(outAdInfo);
    }
}
