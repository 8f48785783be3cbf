/*
 * Login contract: Login reports through the callback passed with it, while logout events go to a
 * callback registered separately through registerLogoutCallBack.
 */
package com.fenbenex.supersdk.face;

import android.app.Activity;

import com.fenbenex.supersdk.callback.UnifyLoginCallBack;
import com.fenbenex.supersdk.callback.UnifyLogoutCallBack;

/** Module type 2: account login and logout. */
public interface ILogin {
    void Login(Activity activity, UnifyLoginCallBack callback);

    boolean isLogin();

    void logoutAccount();

    void registerLogoutCallBack(UnifyLogoutCallBack callback);
}
