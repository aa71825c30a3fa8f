package com.netease.youliao.newsfeeds.ui.base.callback;

/**
 * App-wide callbacks the host sets; the comment bar falls back to the share one.
 */
public class NNFCallbackManager {

    private static NNFCommentEditCallback sCommentShareCallback;

    public static NNFCommentEditCallback getCommentShareCallback() {
        return sCommentShareCallback;
    }

    public static void setCommentShareCallback(NNFCommentEditCallback callback) {
        sCommentShareCallback = callback;
    }
}
