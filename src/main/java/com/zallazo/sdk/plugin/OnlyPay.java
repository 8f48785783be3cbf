/*
 * A lazily created singleton that routes a PayParams to the pay plug-in, either at once or after
 * the back end has made an order. The checks run in a fixed order: plug-in present, order needed,
 * user logged in, network up. Only then does an AsyncTask fetch the order on the thread pool and,
 * back on the main thread, pay it or report failure.
 */
package com.zallazo.sdk.plugin;

import android.os.AsyncTask;

import com.zallazo.sdk.IPay;
import com.zallazo.sdk.OnlySDK;
import com.zallazo.sdk.PayParams;
import com.zallazo.sdk.SDKTools;
import com.zallazo.sdk.base.Constants;
import com.zallazo.sdk.base.PluginFactory;
import com.zallazo.sdk.log.Log;
import com.zallazo.sdk.verify.OOrder;
import com.zallazo.sdk.verify.OnlyProxy;

/**
 * Wrapper over the IPay plug-in (type 2). When the SDK has an order URL, the order is first made
 * by the Only back end (OnlyProxy.getOrder, off the main thread) and the channel then pays the
 * back end's order id. Results go to OnlySDK.onResult: 0 no network, 11 no order.
 */
public class OnlyPay {
    private static OnlyPay instance = null;

    private IPay iPay;

    private OnlyPay() {
    }

    public static OnlyPay getInstance() {
        if (instance == null) {
            instance = new OnlyPay();
        }
        return instance;
    }

    public void init() {
        iPay = (IPay) PluginFactory.getInstance().initPlugin(Constants.PLUGIN_TYPE_PAY);
    }

    public void pay(final PayParams data) {
        if (iPay == null) {
            Log.e("OnlySDK", "OnlyPay.pay dropped: no pay plug-in configured");
            return;
        }
        OnlySDK sdk = OnlySDK.getInstance();
        // With no order URL, the channel pays the game's own params on the caller's thread, with
        // no login or network check.
        if (!sdk.isGetOrder()) {
            iPay.pay(data);
            return;
        }
        // The back end makes orders only for a logged-in user (getOrder sends its user id).
        if (sdk.getUToken() == null) {
            Log.e("OnlySDK", "OnlyPay.pay dropped: the user is not logged in");
            return;
        }
        // Checked before the task starts, so an offline device gets code 0 at once instead of a
        // failed order.
        if (!SDKTools.isNetworkAvailable(sdk.getContext())) {
            sdk.onResult(0, "The network now is unavailable");
            return;
        }
        new AsyncTask<Void, Void, OOrder>() {
            @Override
            protected OOrder doInBackground(Void... voids) {
                // A blocking call, hence the background thread; null means the order could not be
                // made.
                return OnlyProxy.getOrder(data);
            }

            @Override
            protected void onPostExecute(OOrder order) {
                // OnlyProxy has logged why; a refusal by the back end was also shown to the user.
                if (order == null) {
                    OnlySDK.getInstance().onResult(11, "get order failed");
                    return;
                }
                // The game's order id went to the back end as cpOrderId; the channel pays the
                // back end's order.
                data.setOrderID(order.getOrderID());
                // Runs on the main thread, as onPostExecute does, with the same PayParams object
                // the game passed in, now carrying the back end's id.
                iPay.pay(data);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
