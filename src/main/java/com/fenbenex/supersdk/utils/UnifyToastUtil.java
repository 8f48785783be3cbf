/*
 * Shows short toasts, or toasts of a chosen length: it picks the nearer built-in duration and
 * cancels the toast from the main thread once the requested time has passed.
 */
package com.fenbenex.supersdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class UnifyToastUtil {

    public static void showToast(String msg, Context context) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** Shows the text for about durationMs: the toast is cancelled after that time. */
    public static void showToast(Context context, String msg, int durationMs) {
        // Durations up to 2000 ms use the short toast and longer ones the long toast; cancel can
        // only cut a toast short, so no duration extends past the long toast.
        final Toast toast = Toast.makeText(context, msg,
                durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, durationMs);
    }
}
