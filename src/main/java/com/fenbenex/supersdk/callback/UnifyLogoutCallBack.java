/*
 * Game callback for logout outcomes, plus a separate signal for an account switch.
 */
package com.fenbenex.supersdk.callback;

public interface UnifyLogoutCallBack {
    void onLogoutSuccess();

    void onLogoutFail();

    void onSwitch();
}
