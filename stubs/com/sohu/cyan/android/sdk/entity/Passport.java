package com.sohu.cyan.android.sdk.entity;

import java.io.Serializable;

// Stand-in for the Changyan comment SDK's commenter.
public class Passport implements Serializable {
    public String isv_refer_id;
    public String nickname;
    public String img_url;
}
