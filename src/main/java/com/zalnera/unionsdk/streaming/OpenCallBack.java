package com.zalnera.unionsdk.streaming;

/**
 * The answer to opening a stream: its handle, 0 or an error code, and the reply.
 */
public interface OpenCallBack {
    void invoke(long handle, long errorCode, Response response);
}
