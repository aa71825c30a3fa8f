package com.drabetro.cloud.entities;

/**
 * Body of the member lookup: the member's account.
 */
public class SocialLoginEntity {
    private AccountEntity info;

    public AccountEntity getInfo() {
        return info;
    }

    public void setInfo(AccountEntity info) {
        this.info = info;
    }
}
