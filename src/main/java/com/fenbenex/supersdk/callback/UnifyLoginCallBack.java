/*
 * Game callback for login: success comes with the user, while failure and cancel carry nothing.
 */
package com.fenbenex.supersdk.callback;

import com.fenbenex.supersdk.model.params.UserInfo;

public interface UnifyLoginCallBack {
    void onLoginSuccess(UserInfo userInfo);

    void onLoginFailed();

    void onLoginCanceled();
}
