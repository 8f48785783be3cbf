/*
 * Receives the result of the request that AuthFacade runs when nothing is stored under its key.
 * Code 1 resumes authentication through startAuth; any other code reports failure to the auth
 * callback held in AuthCallbacks, if one is set.
 */
package com.fenbenex.supersdk.facade;

import android.content.Context;

import com.fenbenex.supersdk.callback.UnifyActionCallBack;
import com.fenbenex.supersdk.manager.AuthCallbacks;

class AuthCheckCallback implements UnifyActionCallBack {
    final AuthFacade owner;
    final Context context;

    AuthCheckCallback(AuthFacade authFacade, Context context) {
        this.owner = authFacade;
        this.context = context;
    }

    @Override
    public void onActionResult(int code, Object obj) {
        if (code == 1) {
            owner.startAuth(context);
        } else if (AuthCallbacks.getInstance().getAuthCallBack() != null) {
            AuthCallbacks.getInstance().getAuthCallBack().onAuthFailed();
        }
    }
}
