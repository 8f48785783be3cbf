/*
 * Relays the auth module's success or failure to the callback that AuthFacade.authenticate stored
 * in AuthCallbacks. The outcome therefore reaches whoever called authenticate most recently.
 */
package com.fenbenex.supersdk.facade;

import com.fenbenex.supersdk.callback.UnifyAuthCallBack;
import com.fenbenex.supersdk.manager.AuthCallbacks;

class AuthResultCallback implements UnifyAuthCallBack {
    final AuthStartCallback startCallback;

    AuthResultCallback(AuthStartCallback authStartCallback) {
        this.startCallback = authStartCallback;
    }

    @Override
    public void onAuthSuccess() {
        AuthCallbacks.getInstance().getAuthCallBack().onAuthSuccess();
    }

    @Override
    public void onAuthFailed() {
        AuthCallbacks.getInstance().getAuthCallBack().onAuthFailed();
    }
}
