/* Stand-in for the channel's sign-in and billing SDK (com.oding.gamesdk); not the real library. */
package com.oding.gamesdk.callback;

public interface LoginCallBack {
    /** loginResult is JSON: {"openid":"<uid>","token":"<channel token>"}. */
    void onLoginSuccess(String loginResult);

    void onLoginFailed(String error);
}
