/*
 * Holds one shared instance with the small entrance's UI and function options, each created with
 * its field defaults. Fields are public and mutable, so a change is seen by every later reader
 * through getInstance.
 */
package com.netease.youliao.newsfeeds.ui.custom;

import com.netease.youliao.newsfeeds.ui.custom.func.NNFSmallEntranceFuncOption;
import com.netease.youliao.newsfeeds.ui.custom.ui.NNFSmallEntranceUIOption;

/**
 * App-wide default options.
 */
public class NNFCustomConfigure {

    private static final NNFCustomConfigure INSTANCE = new NNFCustomConfigure();

    public NNFSmallEntranceUIOption smallEntranceUIOption = new NNFSmallEntranceUIOption();
    public NNFSmallEntranceFuncOption smallEntranceFuncOption = new NNFSmallEntranceFuncOption();

    public static NNFCustomConfigure getInstance() {
        return INSTANCE;
    }
}
