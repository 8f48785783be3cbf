/*
 * Callback OnlySDK uses to pass an account binding's openId and type.
 */
package com.zallazo.sdk.base;

/**
 * Account-binding events from OnlySDK.
 */
public interface IOnlySDKHtListener {
    void onBindAccount(String openId, String type);
}
