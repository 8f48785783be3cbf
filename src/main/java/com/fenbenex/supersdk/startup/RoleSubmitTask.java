/*
 * Request task for role submission that declares "1" as its expected state, the same state
 * RoleSubmitCallback requires before it reports success.
 */
package com.fenbenex.supersdk.startup;

import android.content.Context;

import com.fenbenex.supersdk.callback.UnifyRequestCallBack;
import com.fenbenex.supersdk.request2.RequestTask;

class RoleSubmitTask extends RequestTask {
    final RoleSubmitter owner;

    RoleSubmitTask(RoleSubmitter roleSubmitter, Context context, UnifyRequestCallBack unifyRequestCallBack) {
        super(context, unifyRequestCallBack);
        this.owner = roleSubmitter;
    }

    @Override
    public String getExpectedState() {
        return "1";
    }
}
