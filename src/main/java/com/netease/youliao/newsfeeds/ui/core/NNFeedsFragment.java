package com.netease.youliao.newsfeeds.ui.core;

import android.support.v4.app.Fragment;

/**
 * The news feed screen; only its default located city is used so far.
 */
public class NNFeedsFragment extends Fragment {

    /**
     * Shown by the city picker on the first run of a version; null leaves it to the SDK's located city.
     */
    public static String defaultLocCity;
}
