/*
 * Submits a user's role data in the background through submitRole and reports to RoleSubmitter's
 * callback. A state of "1" gives code 1 with the ResultWrapper; anything else gives code 2. Unlike
 * the login and order callbacks, failures carry null instead of the request message.
 */
package com.fenbenex.supersdk.startup;

import com.fenbenex.supersdk.api.UnifySuperException;
import com.fenbenex.supersdk.callback.UnifyRequestCallBack;
import com.fenbenex.supersdk.model.bean.ResultWrapper;
import com.fenbenex.supersdk.model.params.RoleInfo;
import com.fenbenex.supersdk.request.SuperApiRequest;

class RoleSubmitCallback implements UnifyRequestCallBack {
    final RoleSubmitter owner;
    final String userName;
    final RoleInfo roleInfo;

    RoleSubmitCallback(RoleSubmitter roleSubmitter, String userName, RoleInfo roleInfo) {
        this.owner = roleSubmitter;
        this.userName = userName;
        this.roleInfo = roleInfo;
    }

    @Override
    public Object doInBackground() throws UnifySuperException {
        // Any failure becomes a UnifySuperException with a fixed message, and the original cause
        // is dropped.
        try {
            return SuperApiRequest.submitRole(ResultWrapper.class, this.userName, this.roleInfo);
        } catch (Exception e) {
            throw new UnifySuperException("提交角色信息失败！");
        }
    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public void onResponse(int code, String message, Object result) {
        // Both a failed request and a null or non-"1" result end as code 2. If the owner's
        // callback is null when the response arrives, nothing is reported.
        if (code == 1) {
            ResultWrapper resultWrapper = (ResultWrapper) result;
            if (resultWrapper == null || !resultWrapper.getState().equals("1")) {
                if (this.owner.callback != null) {
                    this.owner.callback.onActionResult(2, null);
                    return;
                }
                return;
            } else if (this.owner.callback != null) {
                this.owner.callback.onActionResult(1, resultWrapper);
                return;
            } else {
                return;
            }
        }
        if (this.owner.callback != null) {
            this.owner.callback.onActionResult(2, null);
        }
    }
}
