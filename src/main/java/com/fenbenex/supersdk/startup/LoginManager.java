/*
 * Starts an asynchronous login task on the thread pool with the caller's openid, token and imei.
 * The callback is kept in a field that LoginTask and LoginCallback can reach through this manager.
 */
package com.fenbenex.supersdk.startup;

import android.content.Context;
import android.os.AsyncTask;

import com.fenbenex.supersdk.callback.UnifyActionCallBack;

/**
 * Deep login on the back end with the channel's account; answers 1 with the LoginResponse or 2
 * with the message.
 */
public class LoginManager extends BaseChecker {
    UnifyActionCallBack callback;

    public LoginManager(Context context) {
        super(context);
    }

    public void login(String openid, String token, String imei, UnifyActionCallBack callback) {
        // Stored before the task starts so the answer can find it; a second login call replaces
        // the callback of the first.
        this.callback = callback;
        new LoginTask(this, context, new LoginCallback(this, openid, token, imei))
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
