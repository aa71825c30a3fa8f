package com.sohu.cyan.android.sdk.exception;

// Stand-in for the Changyan comment SDK's error.
public class CyanException extends Exception {
    public static final int CE_NOT_LOGIN = 10207;
    public static final int CE_INVALID_PARAM = 10001;

    public int error_code;
    public String error_msg;

    public CyanException(int errorCode, String errorMsg) {
        super(errorMsg);
        error_code = errorCode;
        error_msg = errorMsg;
    }
}
