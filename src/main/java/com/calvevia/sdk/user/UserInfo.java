/*
 * Holds the user's uid, token and url. Each setter returns this so calls chain, as in new
 * UserInfo().uid(u).token(t). Unset fields read null.
 */
package com.calvevia.sdk.user;

/**
 * 当前登录用户
 */
public class UserInfo {
    private String uid;
    private String token;
    private String url;

    public UserInfo uid(String uid) {
        this.uid = uid;
        return this;
    }

    public UserInfo token(String token) {
        this.token = token;
        return this;
    }

    public UserInfo url(String url) {
        this.url = url;
        return this;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getUrl() {
        return url;
    }
}
