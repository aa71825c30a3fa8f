/*
 * Gson target for the sign-in answer; fields are filled by name from the JSON, private ones
 * included, and only the token can be changed after parsing.
 */
package com.zalnera.sdk.pplibrary.bean;

/**
 * The sign-in answer: {"data":{"userName":..,"token":..,"refreshToken":..,"vip":..}}.
 */
public class UserInfo {
    /**
     * The logged-out marker.
     */
    public static final UserInfo EMPTY = new UserInfo();

    /**
     * EMPTY leaves this null, so callers of getData must handle null.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        public String userName;
        private String token;
        private String refreshToken;
        private boolean vip;

        public String getUserName() {
            return userName;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getRefreshToken() {
            return refreshToken;
        }

        public boolean isVip() {
            return vip;
        }
    }
}
