package com.netease.youliao.newsfeeds.ui.base.utils;

public class PopWindowSamples {

    public interface IFeedbackClick {
        /**
         * @return true to close the popup
         */
        boolean onViewClick(int viewId, String[] values);
    }
}
