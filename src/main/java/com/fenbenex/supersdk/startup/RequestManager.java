/*
 * Runs the request that AuthFacade needs when nothing is stored under its key. It uses a
 * DefaultRequestTask with a PrimaryKeyLoader built around the caller's action callback, on the
 * thread pool from Honeycomb on.
 */
package com.fenbenex.supersdk.startup;

import android.content.Context;
import android.os.AsyncTask;

import com.fenbenex.supersdk.callback.UnifyActionCallBack;
import com.fenbenex.supersdk.request2.RequestTask;
import com.fenbenex.supersdk.utils.Utils;

public class RequestManager extends BaseChecker {
    private RequestTask task;

    public RequestManager(Context context) {
        super(context);
    }

    public void execute(UnifyActionCallBack callback) {
        // Any unfinished earlier task is cancelled first, so only one runs per manager.
        cancelTask();

        PrimaryKeyLoader loader = new PrimaryKeyLoader(this, callback);
        task = new DefaultRequestTask(this, super.context, loader);
        if (Utils.hasHoneycomb()) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }

    public void cancelTask() {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancelRequest();
        }
    }
}
