/*
 * Immutable pair of account name and token set once by the constructor; either may be null, since
 * nothing checks them.
 */
package com.fenbenex.supersdk.model.params;

/** The account handed to UnifyLoginCallBack.onLoginSuccess. */
public class UserInfo {
    private final String userName;
    private final String token;

    public UserInfo(String userName, String token) {
        this.userName = userName;
        this.token = token;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }
}
