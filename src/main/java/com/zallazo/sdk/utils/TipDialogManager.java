/*
 * Holds one code and message and, on showTip, posts an alert with a single dismiss button to the
 * activity's UI thread.
 */
package com.zallazo.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * A tip dialog telling the player why the back end refused a request (its code and msg). It may
 * be shown from any thread: the dialog is built on the activity's UI thread.
 */
public class TipDialogManager {
    private final Activity activity;
    private final int code;
    private final String msg;
    /**
     * False from the three-argument constructor, which leaves only the button to close the tip.
     */
    private final boolean cancelable;

    public TipDialogManager(Activity activity, int code, String msg) {
        this(activity, code, msg, false);
    }

    /** @param cancelable whether back may close the tip (otherwise only its button does) */
    public TipDialogManager(Activity activity, int code, String msg, boolean cancelable) {
        this.activity = activity;
        this.code = code;
        this.msg = msg;
        this.cancelable = cancelable;
    }

    public void showTip() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked when the posted code runs, since the activity may have started finishing
                // after showTip was called; a finishing activity gets no dialog.
                if (activity.isFinishing()) {
                    return;
                }
                // An empty or null msg falls back to a text naming the code, e.g. code 1002 shows
                // "请求失败，错误码：1002".
                String text = TextUtils.isEmpty(msg) ? "请求失败，错误码：" + code : msg;
                new AlertDialog.Builder(activity)
                        .setTitle("提示")
                        .setMessage(text)
                        .setCancelable(cancelable)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
    }
}
