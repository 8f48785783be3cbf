/*
 * Adapts RequestTask by fixing the expected state to the string "0". The RequestManager passed in
 * is kept in the initializer field, while the context and callback go to the superclass.
 */
package com.fenbenex.supersdk.startup;

import android.content.Context;

import com.fenbenex.supersdk.callback.UnifyRequestCallBack;
import com.fenbenex.supersdk.request2.RequestTask;

class DefaultRequestTask extends RequestTask {

    final RequestManager initializer;

    DefaultRequestTask(RequestManager requestManager, Context context, UnifyRequestCallBack callback) {
        super(context, callback);
        initializer = requestManager;
    }

    @Override
    public String getExpectedState() {
        return "0";
    }
}
