package com.sohu.cyan.android.sdk.entity;

// Stand-in for the Changyan comment SDK's account of the signed-in user (the app's member).
public class AccountInfo {
    public String isv_refer_id;
    public String nickname;
    public String img_url;
}
