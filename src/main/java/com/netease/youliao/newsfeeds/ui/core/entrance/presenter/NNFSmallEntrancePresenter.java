/*
 * Presenter for the small entrance; it only stores the given ChannelContentContractView through
 * BaseFragmentPresenter and adds no behavior of its own.
 */
package com.netease.youliao.newsfeeds.ui.core.entrance.presenter;

import com.netease.youliao.newsfeeds.ui.base.presenter.BaseFragmentPresenter;
import com.netease.youliao.newsfeeds.ui.core.entrance.contract.ChannelContentContractView;

public class NNFSmallEntrancePresenter extends BaseFragmentPresenter<ChannelContentContractView> {

    public NNFSmallEntrancePresenter(ChannelContentContractView contactView) {
        super(contactView);
    }
}
