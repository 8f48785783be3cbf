/*
 * Singleton that starts payments through the pay module and guards against repeated orders. pay
 * checks, in order: that the module and activity are present, the two-second window since the last
 * started order, and CheckUtil's parameter check. Either of the last two rejections shows a toast
 * and reports onPayCancel. Only a call that passes every check stamps lastPayTime and hands the
 * module a PayCallbackWrapper.
 */
package com.fenbenex.supersdk.facade;

import android.app.Activity;
import android.text.TextUtils;

import com.fenbenex.supersdk.callback.UnifyPayCallBack;
import com.fenbenex.supersdk.constants.UnifySuperConstants;
import com.fenbenex.supersdk.face.IPay;
import com.fenbenex.supersdk.manager.ConfigReader;
import com.fenbenex.supersdk.model.params.PayParams;
import com.fenbenex.supersdk.utils.CheckUtil;
import com.fenbenex.supersdk.utils.UnifyToastUtil;

public class PayFacade {
    private static PayFacade instance;
    /**
     * A value of -1 means no order is pending; PayCallbackWrapper resets it to -1 on every
     * outcome.
     */
    static long lastPayTime = -1;
    private IPay service;

    public static PayFacade getInstance() {
        if (instance == null) {
            instance = new PayFacade();
        }
        return instance;
    }

    public void initService() {
        this.service = (IPay) ConfigReader.getInstance().getModule(UnifySuperConstants.TYPE_PAY);
    }

    public void pay(Activity activity, PayParams params, UnifyPayCallBack callback) {
        if (this.service == null || activity == null) {
            return;
        }
        // Only one order may be started within two seconds
        if (lastPayTime != -1 && System.currentTimeMillis() - lastPayTime < 2000) {
            UnifyToastUtil.showToast("2秒内只能产生一笔订单!", activity);
            if (callback != null) {
                callback.onPayCancel();
                return;
            }
            return;
        }
        String checkResult = CheckUtil.checkPayParamsVaild(params);
        // A non-empty result from CheckUtil is the message to show; an empty result means the
        // params passed.
        if (!TextUtils.isEmpty(checkResult)) {
            UnifyToastUtil.showToast(checkResult, activity);
            if (callback != null) {
                callback.onPayCancel();
            }
            return;
        }
        // The time is stamped only after validation, so rejected calls never extend the window.
        // For example, an order started at 10000 ms blocks new ones until 12000 ms, unless the
        // module reports a result first.
        lastPayTime = System.currentTimeMillis();
        PayCallbackWrapper wrapper = new PayCallbackWrapper(this, callback);
        this.service.Pay(activity, params, wrapper);
    }
}
