package com.fenbenex.supersdk.startup;

import com.fenbenex.supersdk.api.UnifySuperException;
import com.fenbenex.supersdk.callback.UnifyRequestCallBack;
import com.fenbenex.supersdk.model.bean.LoginResponse;
import com.fenbenex.supersdk.request.SuperApiRequest;

class LoginCallback implements UnifyRequestCallBack {
    final LoginManager owner;
    final String userId;
    final String password;
    final String token;

    LoginCallback(LoginManager loginManager, String str, String str2, String str3) {
        this.owner = loginManager;
        this.userId = str;
        this.password = str2;
        this.token = str3;
    }

    @Override
    public Object doInBackground() throws UnifySuperException {
        try {
            return (LoginResponse) SuperApiRequest.deepLogin(LoginResponse.class, this.userId, this.password, this.token);
        } catch (Exception e) {
            throw new UnifySuperException("深度登录失败！");
        }
    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public void onResponse(int code, String message, Object result) {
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
