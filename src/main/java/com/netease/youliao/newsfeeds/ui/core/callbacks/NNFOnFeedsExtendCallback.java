/*
 * Two abstract hooks that receive a channel: onStart with a type code and onFinish with a result
 * code, each with an extra parameter.
 */
package com.netease.youliao.newsfeeds.ui.core.callbacks;

import com.netease.youliao.newsfeeds.model.NNFChannelInfo;

public abstract class NNFOnFeedsExtendCallback {

    public abstract void onStart(NNFChannelInfo channelInfo, int type, Object param);

    public abstract void onFinish(NNFChannelInfo channelInfo, int result, Object param);

}
