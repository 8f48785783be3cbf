/*
 * Hands every payment straight to the shared YouLongMixSDK, which checks login and network itself;
 * the constructor keeps nothing.
 */
package com.zallazo.sdk;

import android.app.Activity;

public class YouLongMixPay implements IPay {

    public YouLongMixPay(Activity context) {}

    @Override
    public void pay(PayParams data) {
        YouLongMixSDK.getInstance().pay(data);
    }

    @Override
    public boolean isSupportMethod(String method) {
        return true;
    }
}
