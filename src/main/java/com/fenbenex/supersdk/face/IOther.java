/*
 * Exit flow with its own callback, plus plain string queries for the game id, the SDK versions,
 * and the current account's name and token.
 */
package com.fenbenex.supersdk.face;

import android.content.Context;

import com.fenbenex.supersdk.callback.UnifyExitCallBack;

/** Module type 6: exit and account/version queries. */
public interface IOther {
    void exit(Context context, UnifyExitCallBack callback);

    String getGameId();

    String getSDKVersion();

    String getFixSDKVersion();

    String getUserName();

    String getToken();
}
