/*
 * Callbacks OnlyPlatform uses to report to the game. Results arrive as an integer code with a
 * message, or with an OToken for login and account switch; product queries arrive as a list.
 */
package com.zallazo.sdk.platform;

import com.zallazo.sdk.ProductQueryResult;
import com.zallazo.sdk.verify.OToken;

import java.util.List;

/**
 * The game's listener for everything OnlyPlatform reports (init 1/2, login 4/5, pay 10/11/33/34/35,
 * other codes through onResult).
 */
public interface OnlyInitListener {
    void onInitResult(int code, String msg);

    void onLoginResult(int code, OToken token);

    void onPayResult(int code, String msg);

    void onResult(int code, String msg);

    void onLogout();

    void onSwitchAccount(OToken token);

    void onProductQueryResult(List<ProductQueryResult> result);

    void onAdResult(int code, String msg);
}
