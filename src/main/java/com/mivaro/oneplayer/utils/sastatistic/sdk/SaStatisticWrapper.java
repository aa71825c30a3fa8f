package com.mivaro.oneplayer.utils.sastatistic.sdk;

import android.content.Context;

import java.util.Map;

/**
 * The player's statistics interface; SaStatisticManager forwards it to the statistics SDK.
 */
public abstract class SaStatisticWrapper {

    public abstract void init(InitParam initParam);

    public abstract void setCustomEvent(String entityId, String pageId, Map eventParamsMap);

    public abstract void setTypeParams(Context context, int dataType, String pageId, Map dataMap, Map commonMap);

    public abstract String getVid();
}
