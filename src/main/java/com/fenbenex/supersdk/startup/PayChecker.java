/*
 * Wraps an order-creation request in a callback that filters on a cancel flag. checkOrder builds
 * that callback, then starts CreateOrderTask on the thread pool, and the task reaches the callback
 * through the package-visible field because it is given this checker. setCanceled(true) both
 * cancels the running task and suppresses any answer that still arrives.
 */
package com.fenbenex.supersdk.startup;

import android.content.Context;
import android.os.AsyncTask;

import com.fenbenex.supersdk.callback.UnifyActionCallBack;
import com.fenbenex.supersdk.model.bean.DeepCreateResponse;
import com.fenbenex.supersdk.request2.RequestTask;

/**
 * Creates the order on the back end before the channel pays. Once the order is recorded the
 * callback hears onBeforePay then onPay, unless the payment was cancelled meanwhile.
 */
public class PayChecker extends BaseChecker {
    private RequestTask orderTask;
    private boolean canceled;
    UnifyActionCallBack callback;

    public interface PayCallback {
        void onBeforePay(boolean orderIsChecked, String orderId);

        void onPay();

        void onError(String error);
    }

    public PayChecker(Context context) {
        super(context);
    }

    public void checkOrder(String orderId, String userName, String amount, String extra, String serverId,
                           String serverName, String roleName, String roleId, final PayCallback payCallback) {
        this.callback = new UnifyActionCallBack() {
            @Override
            public void onActionResult(int code, Object data) {
                // Checked when the answer arrives, so a cancel after the request finished but
                // before delivery still suppresses onBeforePay, onPay and onError alike.
                if (canceled) {
                    return;
                }
                if (code == 1) {
                    // On success data must be a DeepCreateResponse, and the order id passed on is
                    // the one taken from that response.
                    payCallback.onBeforePay(true, ((DeepCreateResponse) data).getOrder());
                    payCallback.onPay();
                } else {
                    // Any other code passes the string form of data, which is "null" when data is
                    // null.
                    payCallback.onError(String.valueOf(data));
                }
            }
        };
        orderTask = new CreateOrderTask(this, context, new CreateOrderCallback(this, orderId, userName, amount,
                extra, serverId, serverName, roleName, roleId));
        orderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
        // Setting false only clears the flag; a task that was already cancelled is not restarted.
        if (canceled && orderTask != null) {
            orderTask.cancelRequest();
        }
    }
}
