/*
 * Runs after InitReporter finishes and, whatever code it reports, calls the auth module held by
 * AuthFacade, routing the result through AuthResultCallback.
 */
package com.fenbenex.supersdk.facade;

import android.content.Context;

import com.fenbenex.supersdk.callback.UnifyActionCallBack;

class AuthStartCallback implements UnifyActionCallBack {
    final AuthFacade owner;
    final Context context;

    AuthStartCallback(AuthFacade authFacade, Context context) {
        this.owner = authFacade;
        this.context = context;
    }

    @Override
    public void onActionResult(int code, Object data) {
        this.owner.authService.auth(context, new AuthResultCallback(this));
    }
}
