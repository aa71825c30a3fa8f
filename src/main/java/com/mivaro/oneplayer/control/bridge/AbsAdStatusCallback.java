/*
 * Gives empty bodies for the mid-roll policy, ad info and ad stats callbacks, so a subclass
 * overrides only the ones it handles; each default ignores its arguments.
 */
package com.mivaro.oneplayer.control.bridge;

import com.mivaro.oneplayer.commonutils.adconstants.VastMidRollAdPolicy;
import com.mivaro.oneplayer.commonutils.control.model.AdStatsEvent;
import com.mivaro.oneplayer.commonutils.control.model.OutAdInfo;

/**
 * ad的回调通知接口(内部接收)
 */


public abstract class AbsAdStatusCallback implements IAdStatusCallback{

    public void onMidRollAdPolicy(int midAdTime, VastMidRollAdPolicy midRollAdPolicy) {

    }

    @Override
    public void onAdInfo(OutAdInfo outAdInfo) {

    }

    public void onStatsEvent(AdStatsEvent adStatsEvent) {

    }
}
