/*
 * Channel-side logout handling for the bridge. A shared instance is made on first use and hands
 * out a channel LogoutCallBack. On success, that callback clears the bridge's stored login
 * response and then tells the game's logout callback held by SuperCallBackManager. On failure, it
 * only reports the failure to the game. A game that never registered a callback hears nothing.
 */
package com.fenbenex.bridge116jh;

import com.fenbenex.supersdk.callback.UnifyLogoutCallBack;
import com.oding.gamesdk.callback.LogoutCallBack;

/**
 * The channel-side logout callback: a channel logout ends the bridge's login and reaches the
 * game's registered logout callback.
 */
public class DeepCallBackManager {
    private static DeepCallBackManager instance;

    /**
     * Created on the first call; every later call returns that same object.
     */
    public static DeepCallBackManager getIncetance() {
        if (instance == null) {
            instance = new DeepCallBackManager();
        }
        return instance;
    }

    public LogoutCallBack getLogoutAccountCallBack() {
        // A new callback object is made on each call, and none of them holds state of its own.
        return new LogoutCallBack() {
            @Override
            public void onLogoutSuccess() {
                // Cleared before the game is told, so the game's callback already sees the bridge
                // as logged out.
                DKPSDK.mLoginResponse = null;
                UnifyLogoutCallBack callBack = SuperCallBackManager.getIncetance().getYDLogoutCallBack();
                if (callBack != null) {
                    callBack.onLogoutSuccess();
                }
            }

            @Override
            public void onLogoutFailed(String error) {
                // The error text is dropped, and the login response is left as it was.
                UnifyLogoutCallBack callBack = SuperCallBackManager.getIncetance().getYDLogoutCallBack();
                if (callBack != null) {
                    callBack.onLogoutFail();
                }
            }
        };
    }
}
