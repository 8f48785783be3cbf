/*
 * Two hooks receive the OToken, and for logins also a result code, before the game sees them.
 */
package com.zallazo.sdk;

import com.zallazo.sdk.verify.OToken;

/**
 * Hears login and switch-account results just before the game does.
 */
public interface ILoginInterceptor {
    void beforeCallLoginResult2Cp(int code, OToken data);

    void beforeCallSwitchAccount2Cp(OToken data);
}
