package com.zalnera.sdk.carrieroperator;

import android.content.Context;

import java.util.Collections;
import java.util.Map;

/**
 * Stand-in for the carrier (mobile data plan) SDK: no plan is ordered, so it adds no stream
 * parameters.
 */
public class CarrierSDK {
    private static CarrierSDK instance;

    public static synchronized CarrierSDK getInstance(Context context) {
        if (instance == null) {
            instance = new CarrierSDK();
        }
        return instance;
    }

    public Map<String, String> getPlayOrDownloadParams(boolean live, SourceType sourceType) {
        return Collections.emptyMap();
    }
}
