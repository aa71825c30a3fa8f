package com.mivaro.oneplayer.utils.unionsdk;

import com.mivaro.oneplayer.utils.unionsdk.sdk.UnionSdkWrapper;

/**
 * Stand-in for the union/DRM SDK's loader: the SDK isn't on this device, so there is no wrapper.
 */
public class UnionSdkHelper {

    public static UnionSdkWrapper getUnionSdkWrapper() {
        return null;
    }
}
