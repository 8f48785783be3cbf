/*
 * Runs a callback's doInBackground off the main thread and reports the result on the main thread
 * through onResponse with a state code and message. doInBackground returns 1 for success, 2 for a
 * UnifySuperException or a ResultWrapper whose state differs from getExpectedState, and 3 when the
 * task is cancelled or the network is down. onPostExecute reads result, which was set in the
 * background, and maps these codes.
 */
package com.fenbenex.supersdk.request2;

import android.content.Context;
import android.os.AsyncTask;

import com.fenbenex.supersdk.api.UnifySuperException;
import com.fenbenex.supersdk.callback.UnifyRequestCallBack;
import com.fenbenex.supersdk.model.bean.ResultWrapper;
import com.fenbenex.supersdk.utils.CheckUtil;

/**
 * 网络请求任务类
 *
 */
public abstract class RequestTask extends AsyncTask<Void, Void, Integer> {

    private UnifyRequestCallBack callBack;
    private Context context;
    private Object result;//请求结果对象
    private boolean cancelled = false;

    public RequestTask(Context context, UnifyRequestCallBack callback) {
        this.callBack = callback;
        this.context = context;
    }

    /**
     * Subclasses supply the state a ResultWrapper must carry to count as success.
     */
    public abstract String getExpectedState();

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (null != callBack) {
            callBack.onPreExecute();
        }
    }

    @Override
    protected Integer doInBackground(Void... params) {
        try {
            // The flag is checked only here, so cancelling while the callback runs does not stop
            // the callback.
            if (cancelled) {
                return 3;
            }
            if (!CheckUtil.checkNetworkConnection(context)) {
                return 3;
            }
            if (null != callBack) {
                result = callBack.doInBackground();
                // Any result that is not a ResultWrapper, including null, counts as success.
                if (result instanceof ResultWrapper) {
                    ResultWrapper resultWrapper = (ResultWrapper) result;
                    if (!resultWrapper.getState().equals(getExpectedState())) {
                        return 2;
                    }
                }
            }
            return 1;
        } catch (UnifySuperException e) {
            return 2;
        }
    }

    @Override
    protected void onPostExecute(Integer outcome) {
        super.onPostExecute(outcome);
        // Code 3 keeps state 3 with the no-network message, so the cancelled-before-start case
        // reports that message too.
        int state = 3;
        String message = "";
        if (outcome == 1) {
            state = 1;
        } else if (outcome == 2) {
            state = 2;
            // The server's error message is used only when a ResultWrapper came back; a thrown
            // exception leaves result null and gives the generic text.
            if (null == result || !(result instanceof ResultWrapper)) {
                message = "网络加载失败，请稍后重试";
            } else {
                ResultWrapper resultWrapper = (ResultWrapper) result;
                message = resultWrapper.getErrcMsg();
            }
        } else if (outcome == 3) {
            message = "您的网络未连接，请先连接网络";
        } else {
            state = 0;
        }
        if (null != callBack) {
            callBack.onResponse(state, message, result);
        }
    }
    @Override
    protected void onCancelled(Integer outcome) {
        // After cancel, AsyncTask calls onCancelled instead of onPostExecute, so the callback's
        // onResponse is never called for a cancelled task.
        notifyCancelled(outcome);
    }

    protected void notifyCancelled(Integer outcome) {
        cancelled = true;
        super.onCancelled(outcome);
    }

    @Override
    protected void onCancelled() {
        cancelled = true;
        super.onCancelled();
    }

    public boolean wasCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void cancelRequest() {
        this.cancelled = true;
        // cancel(true) may interrupt the background thread while the callback runs.
        cancel(true);
    }
}
