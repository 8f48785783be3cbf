/*
 * Gathers two static checks: whether the device currently has a connected network, and whether a
 * PayParams carries every field an order needs, reported as the message for the first field that
 * fails.
 */
package com.fenbenex.supersdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.fenbenex.supersdk.model.params.PayParams;

public class CheckUtil {

    /** True when the active network is connected. */
    public static boolean checkNetworkConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no connection instead of causing a
        // NullPointerException.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Checks the fields an order needs (those createOrder sends).
     * Returns the message for the first invalid field, or "" when the order is valid.
     */
    public static String checkPayParamsVaild(PayParams params) {
        if (params == null) {
            return "支付参数为空";
        }
        if (TextUtils.isEmpty(params.getOrderId())) {
            return "订单号(orderId)不能为空";
        }
        if (TextUtils.isEmpty(params.getUserName())) {
            return "用户名(userName)不能为空";
        }
        // Zero and negative amounts both fail. The order of checks decides which message is shown:
        // an empty userName with amount 0 reports the userName message.
        if (params.getAmount() <= 0) {
            return "金额(amount)必须大于0";
        }
        if (TextUtils.isEmpty(params.getRoleId())) {
            return "角色ID(roleId)不能为空";
        }
        if (TextUtils.isEmpty(params.getRoleName())) {
            return "角色名称(roleName)不能为空";
        }
        if (TextUtils.isEmpty(params.getGameServerId())) {
            return "区服ID(gameServerId)不能为空";
        }
        return "";
    }
}
