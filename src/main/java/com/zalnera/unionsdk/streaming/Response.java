package com.zalnera.unionsdk.streaming;

/**
 * A stream-open reply: the URL to play, the play info (box-play JSON) and the BIP report info;
 * or, when opening failed, only the error message.
 */
public class Response {
    public String bipInfo;
    public String playInfo;
    public String playUrl;
    public String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }
}
