/*
 * Differs from RequestTask only in the state it expects, returning "1" where the base class may
 * expect another code.
 */
package com.fenbenex.supersdk.request2;

import android.content.Context;

import com.fenbenex.supersdk.callback.UnifyRequestCallBack;

/** Update-check request against the v1 deep endpoints, which answer state "1" on success. */
public class LegacyUpdateTask extends RequestTask {

    public LegacyUpdateTask(Context context, UnifyRequestCallBack callback) {
        super(context, callback);
    }

    @Override
    public String getExpectedState() {
        return "1";
    }
}
