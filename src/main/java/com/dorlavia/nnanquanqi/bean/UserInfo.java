/*
 * Mutable holder for a third-party login user's profile and token data, with one getter and setter
 * per field and no validation: each setter stores its argument as is and the matching getter
 * returns it. Every field is a String except expires_in, a long whose unit and reference point
 * this class does not fix, so code that sets and reads it must agree on them.
 */
package com.dorlavia.nnanquanqi.bean;

/**
 * 第三方登录用户信息
 */
public class UserInfo {
    private String icon;
    private String userID;
    private String username;
    private String access_token;
    private long expires_in;
    private String last_login_ip;
    private String type;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public long getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(long expires_in) {
        this.expires_in = expires_in;
    }

    public String getLast_login_ip() {
        return last_login_ip;
    }

    public void setLast_login_ip(String last_login_ip) {
        this.last_login_ip = last_login_ip;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
