package com.netease.youliao.newsfeeds.ui.base.callback;

/**
 * Actions of the comment bar; comment/share return true when handled.
 */
public interface NNFCommentEditCallback {
    void edit();

    boolean comment();

    boolean share();
}
