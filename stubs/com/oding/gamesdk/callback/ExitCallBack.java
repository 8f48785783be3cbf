/* Stand-in for the channel's sign-in and billing SDK (com.oding.gamesdk); not the real library. */
package com.oding.gamesdk.callback;

public interface ExitCallBack {
    void onCancel();

    void onGameExit();
}
