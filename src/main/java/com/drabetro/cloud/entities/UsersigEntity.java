package com.drabetro.cloud.entities;

/**
 * The IM signature of the member.
 */
public class UsersigEntity {
    private String sig;

    public String getSig() {
        return sig;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }
}
