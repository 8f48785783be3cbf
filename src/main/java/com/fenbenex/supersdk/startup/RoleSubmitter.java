/*
 * Submits role data asynchronously. submitRole saves the caller's callback where
 * RoleSubmitCallback reads it, cancels any unfinished earlier submit and starts a RoleSubmitTask,
 * on the thread pool from Honeycomb on.
 */
package com.fenbenex.supersdk.startup;

import android.content.Context;
import android.os.AsyncTask;

import com.fenbenex.supersdk.callback.UnifyActionCallBack;
import com.fenbenex.supersdk.model.params.RoleInfo;
import com.fenbenex.supersdk.request2.RequestTask;
import com.fenbenex.supersdk.utils.Utils;

public class RoleSubmitter extends BaseChecker {
    private RequestTask submitTask;
    UnifyActionCallBack callback;

    public RoleSubmitter(Context context) {
        super(context);
    }

    public void submitRole(String userName, RoleInfo roleInfo, UnifyActionCallBack callback) {
        // Stored before the task starts, because the response reads it from this field. A later
        // submit replaces it for every outstanding response.
        this.callback = callback;
        cancelTask();
        RoleSubmitCallback requestCallback = new RoleSubmitCallback(this, userName, roleInfo);
        submitTask = new RoleSubmitTask(this, super.context, requestCallback);
        if (Utils.hasHoneycomb()) {
            submitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            submitTask.execute();
        }
    }

    public void cancelTask() {
        if (this.submitTask != null && this.submitTask.getStatus() != AsyncTask.Status.FINISHED) {
            this.submitTask.cancelRequest();
        }
    }
}
