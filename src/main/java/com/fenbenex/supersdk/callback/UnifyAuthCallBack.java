/*
 * Game callback for auth, given either success or failure, with no data.
 */
package com.fenbenex.supersdk.callback;

public interface UnifyAuthCallBack {
    void onAuthSuccess();

    void onAuthFailed();
}
