package com.mivaro.oneplayer.utils.unionsdk.sdk;

/**
 * Stand-in for the union/DRM SDK: its streams and DRM proxy.
 */
public interface UnionSdkWrapper {
    void closeStream(String handle);

    void stopDrmProxy();
}
