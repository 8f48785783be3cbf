/*
 * Shows a shared, non-cancelable explanation dialog and hands the player's choice to a listener.
 */
package com.zallazo.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/** Explains why the game asks for phone and storage permissions before the system prompt. */
public class PermissionDialogUtil {
    private static final PermissionDialogUtil INSTANCE = new PermissionDialogUtil();

    public static PermissionDialogUtil getInstance() {
        return INSTANCE;
    }

    /** Shows the explanation; "同意" reports onConfirm, "拒绝" onRefuse. Not cancelable. */
    public void showPermissionDialog(Activity activity, final OnConfirmPermissionListener listener) {
        // Needs a live activity on its UI thread; listener is called without a null check, so it
        // must not be null.
        new AlertDialog.Builder(activity)
                .setTitle("权限申请")
                .setMessage("为保障游戏正常运行和账号安全，需要获取设备信息（电话）和存储权限。")
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Button taps dismiss an AlertDialog by default, so nothing here closes it
                        // by hand.
                        listener.onConfirm();
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onRefuse();
                    }
                })
                .show();
    }

    /**
     * Exactly one of its methods is called for each shown dialog, since the dialog cannot be
     * closed without a button.
     */
    public interface OnConfirmPermissionListener {
        void onConfirm();

        void onRefuse();
    }
}
