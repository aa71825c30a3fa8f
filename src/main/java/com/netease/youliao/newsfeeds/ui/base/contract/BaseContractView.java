/*
 * View side of a screen that can show or hide its error state.
 */
package com.netease.youliao.newsfeeds.ui.base.contract;

public interface BaseContractView {
    void showErrorView(boolean show);
}
