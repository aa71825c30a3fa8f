/*
 * View contract adding initData, called once city data has loaded.
 */
package com.netease.youliao.newsfeeds.ui.core.feeds.contract;

import com.netease.youliao.newsfeeds.ui.base.contract.BaseContractView;

public interface CityContractView extends BaseContractView {

    void initData();
}
