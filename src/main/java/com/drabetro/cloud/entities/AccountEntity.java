/*
 * Holds the logged-in member's profile as plain fields with getters and setters. It is
 * Serializable so the whole object can be put into an Intent or Bundle.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * The logged-in member. cert_state 1 = certified; usersig is the IM signature kept with it.
 */
public class AccountEntity implements Serializable {
    /**
     * The member id is a string rather than a number.
     */
    private String memberid;
    private String nickname;
    private String thumb;
    /**
     * The mobile number is a string, so leading zeros and a plus sign survive.
     */
    private String mobile;
    private int cert_state;
    private String personalintroduction;
    /**
     * Kept with the profile so it travels along wherever the account object is serialised.
     */
    private String usersig;

    public String getMemberid() {
        return memberid;
    }

    public void setMemberid(String memberid) {
        this.memberid = memberid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getCert_state() {
        return cert_state;
    }

    public void setCert_state(int cert_state) {
        this.cert_state = cert_state;
    }

    public String getPersonalintroduction() {
        return personalintroduction;
    }

    public void setPersonalintroduction(String personalintroduction) {
        this.personalintroduction = personalintroduction;
    }

    public String getUsersig() {
        return usersig;
    }

    public void setUsersig(String usersig) {
        this.usersig = usersig;
    }
}
