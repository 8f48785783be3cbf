package com.fenbenex.supersdk.startup;

import android.content.Context;

import com.fenbenex.supersdk.callback.UnifyRequestCallBack;
import com.fenbenex.supersdk.request2.RequestTask;

class CreateOrderTask extends RequestTask {
    final CreateOrderManager owner;

    CreateOrderTask(CreateOrderManager createOrderManager, Context context, UnifyRequestCallBack unifyRequestCallBack) {
        super(context, unifyRequestCallBack);
        this.owner = createOrderManager;
    }

    @Override
    public String getExpectedState() {
        return "1";
    }
}
