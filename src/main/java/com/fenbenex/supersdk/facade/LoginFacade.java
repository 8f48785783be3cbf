/*
 * Singleton that fronts the login module from ConfigReader. initService must run first; until then
 * every method is a no-op, isLoggedIn reports false and login never calls its callback. login
 * wraps the caller's callback in LoginCallbackWrapper before passing it on, while logout and
 * logout-callback registration go straight to the module.
 */
package com.fenbenex.supersdk.facade;

import android.app.Activity;

import com.fenbenex.supersdk.callback.UnifyLoginCallBack;
import com.fenbenex.supersdk.callback.UnifyLogoutCallBack;
import com.fenbenex.supersdk.constants.UnifySuperConstants;
import com.fenbenex.supersdk.face.ILogin;
import com.fenbenex.supersdk.manager.ConfigReader;

public class LoginFacade {
    private static LoginFacade instance;
    private ILogin service;

    public static LoginFacade getInstance() {
        if (instance == null) {
            instance = new LoginFacade();
        }
        return instance;
    }

    public void initService() {
        this.service = (ILogin) ConfigReader.getInstance().getModule(UnifySuperConstants.TYPE_LOGIN);
    }

    public void login(Activity activity, UnifyLoginCallBack callback) {
        if (this.service == null) {
            return;
        }
        LoginCallbackWrapper wrapper = new LoginCallbackWrapper(this, callback);
        this.service.Login(activity, wrapper);
    }

    public boolean isLoggedIn() {
        if (service == null) {
            return false;
        }
        return service.isLogin();
    }

    public void logout() {
        if (service == null) {
            return;
        }
        service.logoutAccount();
    }

    /**
     * Before initService has run, the callback is dropped rather than queued.
     */
    public void registerLogoutCallback(UnifyLogoutCallBack callback) {
        if (service == null) {
            return;
        }
        service.registerLogoutCallBack(callback);
    }
}
