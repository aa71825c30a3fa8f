package com.tencent.imsdk;

// Stand-in for the Tencent IM SDK's user config (only the refresh listener).
public class TIMUserConfig {
    private TIMRefreshListener refreshListener;

    public TIMUserConfig setRefreshListener(TIMRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public TIMRefreshListener getRefreshListener() {
        return refreshListener;
    }
}
