/*
 * Passes each login outcome straight to the caller's callback: success with its UserInfo, failure,
 * or cancel. LoginFacade hands this wrapper to the login module in place of the caller's own
 * callback.
 */
package com.fenbenex.supersdk.facade;

import com.fenbenex.supersdk.callback.UnifyLoginCallBack;
import com.fenbenex.supersdk.model.params.UserInfo;

class LoginCallbackWrapper implements UnifyLoginCallBack {
    final LoginFacade owner;
    final UnifyLoginCallBack callback;

    LoginCallbackWrapper(LoginFacade loginFacade, UnifyLoginCallBack unifyLoginCallBack) {
        owner = loginFacade;
        callback = unifyLoginCallBack;
    }

    @Override
    public void onLoginSuccess(UserInfo userInfo) {
        callback.onLoginSuccess(userInfo);
    }

    @Override
    public void onLoginFailed() {
        callback.onLoginFailed();
    }

    @Override
    public void onLoginCanceled() {
        callback.onLoginCanceled();
    }
}
