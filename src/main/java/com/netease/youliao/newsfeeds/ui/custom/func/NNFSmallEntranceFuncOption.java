package com.netease.youliao.newsfeeds.ui.custom.func;

import com.netease.youliao.newsfeeds.ui.custom.CustomOption;

public class NNFSmallEntranceFuncOption implements CustomOption {
    /**
     * Titles per page, 1 or 2.
     */
    public int countInPage = 1;
    /**
     * Milliseconds between pages.
     */
    public long autoScrollInterval = 3000;
}
