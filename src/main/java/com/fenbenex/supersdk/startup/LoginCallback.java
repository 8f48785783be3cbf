/*
 * Runs the deepLogin request with openid, token and imei in the background and reports to
 * LoginManager's callback. A state of "1" gives code 1 with the LoginResponse; anything else gives
 * code 2 with the request message.
 */
package com.fenbenex.supersdk.startup;

import com.fenbenex.supersdk.api.UnifySuperException;
import com.fenbenex.supersdk.callback.UnifyRequestCallBack;
import com.fenbenex.supersdk.model.bean.LoginResponse;
import com.fenbenex.supersdk.request.SuperApiRequest;

class LoginCallback implements UnifyRequestCallBack {
    final LoginManager owner;
    final String openid;
    final String token;
    final String imei;

    LoginCallback(LoginManager loginManager, String openid, String token, String imei) {
        this.owner = loginManager;
        this.openid = openid;
        this.token = token;
        this.imei = imei;
    }

    @Override
    public Object doInBackground() throws UnifySuperException {
        // Every failure becomes a UnifySuperException with a fixed message, and the original cause
        // is dropped.
        try {
            return SuperApiRequest.deepLogin(LoginResponse.class, this.openid, this.token, this.imei);
        } catch (Exception e) {
            throw new UnifySuperException("深度登录失败！");
        }
    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public void onResponse(int code, String message, Object result) {
        // The owner's callback is read at response time, and a null callback makes every branch
        // return without reporting. A null response counts as failure, so code 1 with no body
        // gives 2.
        if (code == 1) {
            LoginResponse response = (LoginResponse) result;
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
