/*
 * The game's side of account binding, given the openId and the binding type.
 */
package com.zallazo.sdk.platform;

/**
 * The game's account-binding listener.
 */
public interface OnlyInitHTListener {
    void onBindAccount(String openId, String type);
}
