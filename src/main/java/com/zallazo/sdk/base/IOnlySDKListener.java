/*
 * Callbacks through which OnlySDK reports init codes, ad results, login strings, verified tokens,
 * account switches, logout, real-name age checks and product queries to the layer above it.
 */
package com.zallazo.sdk.base;

import com.zallazo.sdk.ProductQueryResult;
import com.zallazo.sdk.verify.OToken;

import java.util.List;

/**
 * What OnlySDK reports to the platform layer (OnlyPlatform registers one).
 */
public interface IOnlySDKListener {
    void onResult(int code, String msg);

    void onAdResult(int code, String msg);

    void onLoginResult(String result);

    void onAuthResult(OToken token);

    void onSwitchAccount();

    void onSwitchAccount(String result);

    void onLogout();

    void onRealNameCallBack(int code, int age, String msg);

    void onProductQueryResult(List<ProductQueryResult> result);
}
