/*
 * View side of the small entrance: toggles its error and loading states.
 */
package com.netease.youliao.newsfeeds.ui.core.entrance.contract;

public interface ChannelContentContractView {
    void showError();

    void hideError();

    void showLoading();

    void hideLoading();
}
