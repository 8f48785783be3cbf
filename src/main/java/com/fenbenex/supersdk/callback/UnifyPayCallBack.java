/*
 * Game callback for payment, with four outcomes; checking is kept apart from success and failure.
 */
package com.fenbenex.supersdk.callback;

public interface UnifyPayCallBack {
    void onPaySuccess();

    void onPayFailed();

    void onPayCancel();

    void onPayChecking();
}
