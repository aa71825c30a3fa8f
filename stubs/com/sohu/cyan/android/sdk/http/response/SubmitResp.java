package com.sohu.cyan.android.sdk.http.response;

// Stand-in for the Changyan comment SDK's submit answer: the new comment's id.
public class SubmitResp {
    public long id;
    public int error_code;
}
