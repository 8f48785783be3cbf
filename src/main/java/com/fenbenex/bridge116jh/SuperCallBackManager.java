/*
 * Keeps the one logout callback the game registered with the bridge, which DeepCallBackManager
 * reads when the channel reports a logout.
 */
package com.fenbenex.bridge116jh;

import com.fenbenex.supersdk.callback.UnifyLogoutCallBack;

/**
 * Keeps the game's logout callback for the bridge.
 */
public class SuperCallBackManager {
    private static SuperCallBackManager instance;
    private UnifyLogoutCallBack logoutCallBack;

    public static SuperCallBackManager getIncetance() {
        if (instance == null) {
            instance = new SuperCallBackManager();
        }
        return instance;
    }

    public void setYDLogoutCallBack(UnifyLogoutCallBack callBack) {
        // Replaces any earlier callback; null clears it.
        this.logoutCallBack = callBack;
    }

    /**
     * Package-private, so only bridge classes read the callback.
     */
    UnifyLogoutCallBack getYDLogoutCallBack() {
        return logoutCallBack;
    }
}
