/*
 * Payment contract: the module starts a payment for the order described in params and reports the
 * outcome to the callback.
 */
package com.fenbenex.supersdk.face;

import android.app.Activity;

import com.fenbenex.supersdk.callback.UnifyPayCallBack;
import com.fenbenex.supersdk.model.params.PayParams;

/** Module type 3: payment. */
public interface IPay {
    void Pay(Activity activity, PayParams params, UnifyPayCallBack callback);
}
