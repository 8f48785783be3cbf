/*
 * Singleton entry point for authentication. initService must run first to fetch the auth module
 * from ConfigReader; until then authenticate fails at once and isAuthed returns false.
 * authenticate either runs RequestManager first, when nothing is stored under the MMKV key, or
 * goes straight to startAuth. startAuth reports init through InitReporter, whose AuthStartCallback
 * then calls the module's auth, and AuthResultCallback relays the outcome.
 */
package com.fenbenex.supersdk.facade;

import android.content.Context;
import android.text.TextUtils;

import com.fenbenex.supersdk.api.UnifySuperSDK;
import com.fenbenex.supersdk.callback.UnifyAuthCallBack;
import com.fenbenex.supersdk.constants.UnifySuperConstants;
import com.fenbenex.supersdk.face.IAuth;
import com.fenbenex.supersdk.manager.AuthCallbacks;
import com.fenbenex.supersdk.manager.ConfigReader;
import com.fenbenex.supersdk.manager.InitReporter;
import com.fenbenex.supersdk.startup.RequestManager;
import com.fenbenex.supersdk.utils.MMKVUtils;

public class AuthFacade {
    private static AuthFacade instance;
    IAuth authService;

    public static AuthFacade getInstance() {
        if (instance == null) {
            instance = new AuthFacade();
        }
        return instance;
    }

    public void initService() {
        this.authService = (IAuth) ConfigReader.getInstance().getModule(UnifySuperConstants.TYPE_AUTH);
    }

    public void authenticate(Context context, UnifyAuthCallBack callback) {
        if (authService == null) {
            callback.onAuthFailed();
            return;
        }
        // Stored globally so that AuthCheckCallback and AuthResultCallback, which hold only this
        // facade, can reach the caller later. A second authenticate call replaces the first
        // caller's callback.
        AuthCallbacks.getInstance().setAuthCallBack(callback);
        String aesKey = MMKVUtils.getInstance().decodeString("String_VIPARA_General_Super_KuLong");
        if (TextUtils.isEmpty(aesKey)) {
            RequestManager requestManager = new RequestManager(context);
            requestManager.execute(new AuthCheckCallback(this, context));
        } else {
            startAuth(context);
        }
    }

    public void startAuth(Context context) {
        InitReporter.getInstance().reportInit(context, new AuthStartCallback(this, context), UnifySuperSDK.getAppVersion(), UnifySuperSDK.getDeepChannel());
    }

    public boolean isAuthed() {
        if (authService == null) {
            return false;
        }
        return authService.isAuthed();
    }
}
