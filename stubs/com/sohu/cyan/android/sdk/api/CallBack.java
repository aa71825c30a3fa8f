package com.sohu.cyan.android.sdk.api;

import com.sohu.cyan.android.sdk.exception.CyanException;

// Stand-in for the Changyan comment SDK's login callback.
public interface CallBack {
    void success();

    void error(CyanException e);
}
