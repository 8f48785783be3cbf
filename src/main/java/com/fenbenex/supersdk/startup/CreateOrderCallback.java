/*
 * Carries the order fields into a background createOrder request and turns the response into a
 * PayChecker callback. Success gives code 1 with the DeepCreateResponse; anything else gives code
 * 2 with the request message. The owner's callback field is read when the response arrives, not
 * when this object is built, so whatever PayChecker holds at that moment receives the result.
 */
package com.fenbenex.supersdk.startup;

import com.fenbenex.supersdk.api.UnifySuperException;
import com.fenbenex.supersdk.callback.UnifyRequestCallBack;
import com.fenbenex.supersdk.model.bean.DeepCreateResponse;
import com.fenbenex.supersdk.request.SuperApiRequest;

class CreateOrderCallback implements UnifyRequestCallBack {
    final PayChecker owner;
    final String orderId;
    final String userName;
    final String amount;
    final String extra;
    final String serverId;
    final String serverName;
    final String roleName;
    final String roleId;

    CreateOrderCallback(PayChecker payChecker, String orderId, String userName, String amount, String extra, String serverId, String serverName, String roleName, String roleId) {
        this.owner = payChecker;
        this.orderId = orderId;
        this.userName = userName;
        this.amount = amount;
        this.extra = extra;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleName = roleName;
        this.roleId = roleId;
    }

    @Override
    public Object doInBackground() throws UnifySuperException {
        try {
            return SuperApiRequest.createOrder(DeepCreateResponse.class, this.orderId, this.userName, this.amount, this.extra, this.serverId, this.serverName, this.roleName, this.roleId);
        } catch (Exception e) {
            throw new UnifySuperException("创建订单失败！");
        }
    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public void onResponse(int code, String message, Object result) {
        // Success needs both code 1 from the request layer and a response whose state is "1". A
        // null response or any other state, such as "0", is reported as 2 with the message. A null
        // owner callback makes every branch return silently.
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
