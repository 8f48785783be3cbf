/*
 * Sends one activation report per call. The device id is read on the caller's thread, the post
 * runs on a new thread, and the state in the JSON reply decides the status delivered on the main
 * thread. Only the application context is kept, so the reporter holds no activity.
 */
package com.norlatro.layout.control.report;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.config.PayConfig;
import com.pudding.net28.http.BasicNameValuePair;
import com.pudding.net28.http.HttpToolkit;
import com.pudding.phone.DeviceUtil;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * Reports the app's activation on this device: a form post of {@code package} and {@code device} to
 * ActivateUrl, answered with JSON {@code {"state": "1"}} when recorded, else state "0" and errcMsg.
 */
public class ActivateReporter {
    private final Context context;
    private final String url;

    public ActivateReporter(Context context) {
        // The application context lives as long as the process, so the background thread can still
        // use it after the caller has gone.
        this.context = context.getApplicationContext();
        url = PayConfig.getInstance().load(context).getActivateUrl();
    }

    /** Sends the report on a background thread; the callback runs on the main thread, status 1 when recorded. */
    public void activate(final ActionCallBack callBack) {
        final String device = DeviceUtil.getUniqueDeviceId(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status = 0;
                Object result;
                try {
                    JSONObject answer = new JSONObject(HttpToolkit.doPostAll(url, Arrays.asList(
                            new BasicNameValuePair("package", context.getPackageName()),
                            new BasicNameValuePair("device", device)), null));
                    // Only the string "1" counts as recorded; a numeric 1 also matches, because
                    // optString renders it as "1".
                    status = "1".equals(answer.optString("state")) ? 1 : 0;
                    result = answer;
                } catch (Exception e) {
                    result = e;
                }
                final int finalStatus = status;
                final Object finalResult = result;
                // There is no cancel flag here, so the callback always runs, even after its caller
                // has finished.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onActionResult(finalStatus, finalResult);
                    }
                });
            }
        }).start();
    }
}
