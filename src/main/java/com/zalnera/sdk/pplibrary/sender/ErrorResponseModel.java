package com.zalnera.sdk.pplibrary.sender;

/**
 * Why a request failed: the HTTP status and message, or the exception's text (code 0).
 */
public class ErrorResponseModel {
    public String message;
    public int code;

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }
}
