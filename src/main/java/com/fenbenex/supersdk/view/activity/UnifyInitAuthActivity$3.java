package com.fenbenex.supersdk.view.activity;

import com.fenbenex.supersdk.callback.UnifyAuthCallBack;
import com.fenbenex.supersdk.manager.AuthCallbacks;

/**
 * Result of the channel auth started by the activity: closes the screen and passes the result on
 * to the game's auth listener. AuthFacade.authenticate registers this object as the auth callback,
 * so the game's listener is taken before that, at construction, and put back when the result comes.
 */
class UnifyInitAuthActivity$3 implements UnifyAuthCallBack {
    final UnifyInitAuthActivity activity;
    private final UnifyAuthCallBack listener;

    UnifyInitAuthActivity$3(UnifyInitAuthActivity activity) {
        this.activity = activity;
        this.listener = AuthCallbacks.getInstance().getAuthCallBack();
    }

    @Override
    public void onAuthSuccess() {
        AuthCallbacks.getInstance().setAuthCallBack(listener);
        if (activity.timer != null) {
            activity.timer.cancel();
            activity.timer.purge();
        }
        activity.finish();
        if (listener != null) {
            listener.onAuthSuccess();
        }
    }

    /** The activity's onFail stops the timer, finishes and reports onAuthFailed to the listener. */
    @Override
    public void onAuthFailed() {
        AuthCallbacks.getInstance().setAuthCallBack(listener);
        activity.onFail();
    }
}
