/*
 * Request task for order creation that declares "1" as its expected state, the same state
 * CreateOrderCallback requires before it reports success.
 */
package com.fenbenex.supersdk.startup;

import android.content.Context;

import com.fenbenex.supersdk.callback.UnifyRequestCallBack;
import com.fenbenex.supersdk.request2.RequestTask;

class CreateOrderTask extends RequestTask {
    final PayChecker owner;

    CreateOrderTask(PayChecker payChecker, Context context, UnifyRequestCallBack unifyRequestCallBack) {
        super(context, unifyRequestCallBack);
        this.owner = payChecker;
    }

    @Override
    public String getExpectedState() {
        return "1";
    }
}
