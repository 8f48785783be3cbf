/*
 * Deep login answer that holds the account name and token on top of ResultWrapper's state; unlike
 * the other answers it has setters, so both values can be replaced later.
 */
package com.fenbenex.supersdk.model.bean;

/**
 * Deep login answer: the back end's user name and token.
 */
public class LoginResponse extends ResultWrapper {
    private String username;
    private String token;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
