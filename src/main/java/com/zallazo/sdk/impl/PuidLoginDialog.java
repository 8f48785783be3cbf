/*
 * Shows a modal dialog with one single-line text field and reports the entry through
 * PuidLoginResult. Exactly one of success, error or cancel fires per dialog, since the dialog can
 * be dismissed only by its buttons.
 */
package com.zallazo.sdk.impl;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

/**
 * The simulated channel's login dialog: the player types an account (puid); "登录" reports it,
 * an empty entry is an error, "取消" a cancel.
 */
public class PuidLoginDialog {
    private final Context context;

    public PuidLoginDialog(Context context) {
        this.context = context;
    }

    public void callLogin(final PuidLoginResult result) {
        // The context must be able to show a window, such as an Activity, and this must run on the
        // main thread, as AlertDialog requires.
        final EditText input = new EditText(context);
        input.setHint("请输入账号");
        input.setSingleLine(true);
        new AlertDialog.Builder(context)
                .setTitle("BASE登录测试")
                .setView(input)
                .setCancelable(false)
                .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimmed first, so "  p1 " reports "p1" and an entry of only spaces
                        // counts as empty.
                        String puid = input.getText().toString().trim();
                        if (TextUtils.isEmpty(puid)) {
                            result.onPuidLoginError();
                        } else {
                            result.onPuidLoginSuccess(puid);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.onPuidLoginCancel();
                    }
                })
                .show();
    }

    public interface PuidLoginResult {
        void onPuidLoginSuccess(String puid);

        void onPuidLoginError();

        void onPuidLoginCancel();
    }
}
