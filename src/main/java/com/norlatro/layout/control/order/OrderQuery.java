/*
 * Posts an order id to the configured query URL on a new thread, parses the JSON reply, and
 * delivers a status together with the reply or the exception on the main thread. The URL is read
 * once at construction, loading PayConfig if needed. A volatile cancel flag, checked on the main
 * thread just before delivery, lets the owner drop a late answer, but it cannot stop a network
 * call already under way.
 */
package com.norlatro.layout.control.order;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.config.PayConfig;
import com.pudding.net28.http.BasicNameValuePair;
import com.pudding.net28.http.HttpToolkit;

import org.json.JSONObject;

import java.util.Collections;

/**
 * Asks the back end whether an order is paid: a form post of {@code order} to OrderQueryUrl, answered
 * with JSON {@code {"order": "...", "paid": true|false}}.
 */
public class OrderQuery {
    private final String url;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;

    public OrderQuery(Context context) {
        url = PayConfig.getInstance().load(context).getOrderQueryUrl();
    }

    /**
     * Queries on a background thread. The callback runs on the main thread, unless cancelled first, with
     * status 1 and the answer when the order is paid, else 0 and the answer or the error.
     */
    public void queryOrder(final ActionCallBack callBack, final String order) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status = 0;
                Object result;
                try {
                    JSONObject answer = new JSONObject(HttpToolkit.doPostAll(url,
                            Collections.singletonList(new BasicNameValuePair("order", order)), null));
                    // A missing "paid" counts as unpaid, so status 0 also covers an answer that
                    // parses but lacks the field.
                    status = answer.optBoolean("paid") ? 1 : 0;
                    result = answer;
                } catch (Exception e) {
                    result = e;
                }
                final int finalStatus = status;
                final Object finalResult = result;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Once cancel is called, no later answer reaches the callback; the flag is
                        // never cleared, so a cancelled object stays silent for every later query
                        // too.
                        if (!cancelled) {
                            callBack.onActionResult(finalStatus, finalResult);
                        }
                    }
                });
            }
        }).start();
    }

    /** Drops the answer of a query still running. */
    public void cancel() {
        cancelled = true;
    }
}
