package com.drabetro.cloud.entities;

import com.drabetro.cloud.listener.LoginType;

/**
 * Event: a login finished; loginType tells where it was started from.
 */
public class LoginAccountEntity {
    public boolean isSuccess;
    public LoginType loginType;

    public LoginAccountEntity(boolean isSuccess, LoginType loginType) {
        this.isSuccess = isSuccess;
        this.loginType = loginType;
    }
}
