/*
 * Request task for the deep login that declares "1" as its expected state, the same state
 * LoginCallback requires before it reports success.
 */
package com.fenbenex.supersdk.startup;

import android.content.Context;

import com.fenbenex.supersdk.callback.UnifyRequestCallBack;
import com.fenbenex.supersdk.request2.RequestTask;

class LoginTask extends RequestTask {
    final LoginManager owner;

    LoginTask(LoginManager loginManager, Context context, UnifyRequestCallBack unifyRequestCallBack) {
        super(context, unifyRequestCallBack);
        this.owner = loginManager;
    }

    @Override
    public String getExpectedState() {
        return "1";
    }
}
