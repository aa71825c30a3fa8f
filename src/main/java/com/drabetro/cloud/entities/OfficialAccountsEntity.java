/*
 * Pairs an official account id with a count kept locally. num starts at 0 and changes only through
 * setNum.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * Local click count of an official account.
 */
public class OfficialAccountsEntity implements Serializable {
    private String accountId;
    private int num;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
