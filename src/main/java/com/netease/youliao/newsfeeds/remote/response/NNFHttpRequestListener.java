/*
 * Receives either the parsed data of a call or its error code and message.
 */
package com.netease.youliao.newsfeeds.remote.response;

public interface NNFHttpRequestListener<T> {
    void onHttpSuccessResponse(T response);

    void onHttpErrorResponse(int ret, String msg);
}
