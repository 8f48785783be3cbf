package com.fenbenex.supersdk.startup;

import com.fenbenex.supersdk.api.UnifySuperException;
import com.fenbenex.supersdk.callback.UnifyRequestCallBack;
import com.fenbenex.supersdk.model.bean.DeepCreateResponse;
import com.fenbenex.supersdk.request.SuperApiRequest;

class CreateOrderCallback implements UnifyRequestCallBack {
    final PayChecker owner;
    final String appId;
    final String appKey;
    final String userId;
    final String serverId;
    final String roleId;
    final String productId;
    final String extraInfo;
    final String sign;

    CreateOrderCallback(PayChecker payChecker, String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8) {
        this.owner = payChecker;
        this.appId = str;
        this.appKey = str2;
        this.userId = str3;
        this.serverId = str4;
        this.roleId = str5;
        this.productId = str6;
        this.extraInfo = str7;
        this.sign = str8;
    }

    @Override
    public Object doInBackground() throws UnifySuperException {
        try {
            return (DeepCreateResponse) SuperApiRequest.createOrder(DeepCreateResponse.class, this.appId, this.appKey, this.userId, this.serverId, this.roleId, this.productId, this.extraInfo, this.sign);
        } catch (Exception e) {
            throw new UnifySuperException("创建订单失败！");
        }
    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public void onResponse(int code, String message, Object result) {
        if (code == 1) {
            DeepCreateResponse response = (DeepCreateResponse) result;
            if (response == null || !response.getState().equals("1")) {
                if (this.owner.callback != null) {
                    this.owner.callback.onActionResult(2, message);
                    return;
                }
                return;
            } else if (this.owner.callback != null) {
                this.owner.callback.onActionResult(1, response);
                return;
            } else {
                return;
            }
        }
        if (this.owner.callback != null) {
            this.owner.callback.onActionResult(2, message);
        }
    }
}
