/*
 * Narrows RequestTask so that only an answer state of "1" counts as success; everything else about
 * the request is inherited unchanged.
 */
package com.fenbenex.supersdk.request2;

import android.content.Context;

import com.fenbenex.supersdk.callback.UnifyRequestCallBack;

/** Update-check request against the v2 deep endpoints, which answer state "1" on success. */
public class V2RequestTask extends RequestTask {

    public V2RequestTask(Context context, UnifyRequestCallBack callback) {
        super(context, callback);
    }

    @Override
    public String getExpectedState() {
        return "1";
    }
}
