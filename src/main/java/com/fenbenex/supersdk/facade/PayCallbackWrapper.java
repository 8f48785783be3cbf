/*
 * Relays each pay outcome to the caller's callback after resetting PayFacade.lastPayTime to -1,
 * and tolerates a null callback. The reset ends the two-second guard early: once the module
 * reports any result, the next pay call is allowed at once instead of waiting for the window to
 * expire.
 */
package com.fenbenex.supersdk.facade;

import com.fenbenex.supersdk.callback.UnifyPayCallBack;

class PayCallbackWrapper implements UnifyPayCallBack {
    final PayFacade owner;
    final UnifyPayCallBack callback;

    PayCallbackWrapper(PayFacade payFacade, UnifyPayCallBack unifyPayCallBack) {
        this.owner = payFacade;
        this.callback = unifyPayCallBack;
    }

    @Override
    public void onPaySuccess() {
        PayFacade.lastPayTime = -1;
        if (callback != null) {
            callback.onPaySuccess();
        }
    }

    @Override
    public void onPayFailed() {
        PayFacade.lastPayTime = -1;
        if (callback != null) {
            callback.onPayFailed();
        }
    }

    @Override
    public void onPayCancel() {
        PayFacade.lastPayTime = -1;
        if (callback != null) {
            callback.onPayCancel();
        }
    }

    @Override
    public void onPayChecking() {
        PayFacade.lastPayTime = -1;
        if (callback != null) {
            callback.onPayChecking();
        }
    }
}
