package com.zalnera.sdk.pplibrary.bean;

/**
 * A new access token for a refresh token.
 */
public class RefreshTokenBean {
    private String token;

    public String getToken() {
        return token;
    }
}
