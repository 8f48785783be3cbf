/*
 * Process-wide holder that keeps the game's auth callback from the start of auth until its result
 * is delivered. release clears the reference, so the callback and everything it captures are no
 * longer held here.
 */
package com.fenbenex.supersdk.manager;

import com.fenbenex.supersdk.callback.UnifyAuthCallBack;

/**
 * Holds the game's auth callback while auth runs.
 */
public class AuthCallbacks {
    private static AuthCallbacks instance;
    private UnifyAuthCallBack authCallBack;

    public static AuthCallbacks getInstance() {
        if (instance == null) {
            instance = new AuthCallbacks();
        }
        return instance;
    }

    public void setAuthCallBack(UnifyAuthCallBack callBack) {
        this.authCallBack = callBack;
    }

    public UnifyAuthCallBack getAuthCallBack() {
        return authCallBack;
    }

    public void release() {
        authCallBack = null;
    }
}
