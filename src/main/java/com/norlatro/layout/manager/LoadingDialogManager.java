/*
 * Holds at most one progress dialog and one leave-payment confirmation in a singleton. Each show
 * method first dismisses the earlier dialog of its kind, so repeated calls replace a dialog rather
 * than stack one. The dismiss methods drop the reference, so calling them twice, or with nothing
 * shown, does nothing.
 */
package com.norlatro.layout.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;

/** The pay pages' loading dialog and leave-payment dialog (one of each at a time; main thread only). */
public final class LoadingDialogManager {
    private static final LoadingDialogManager INSTANCE = new LoadingDialogManager();

    /**
     * The spinner shown last, or null once dismissed; only dismiss is needed on it, so it is typed
     * as Dialog.
     */
    private Dialog loading;
    private AlertDialog payCancel;

    private LoadingDialogManager() {
    }

    public static LoadingDialogManager getInstance() {
        return INSTANCE;
    }

    /** Shows a spinner with the message, replacing the one shown before. */
    @SuppressWarnings("deprecation")
    public Dialog showLoadingDialog(Activity activity, String message) {
        // Dismissing first keeps a single spinner when two loads overlap: the older one closes and
        // its reference is dropped before the new one is stored.
        dismissLoadingDialog();
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        dialog.show();
        loading = dialog;
        return dialog;
    }

    public void dismissLoadingDialog() {
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }

    /** Asks whether to leave the payment: "继续支付" closes the dialog, "确定离开" calls onLeave with its button. */
    public void showPayCancelDialog(Activity activity, final View.OnClickListener onLeave) {
        // A second call closes the earlier confirmation before building a new one; the negative
        // button has no listener, so it only closes the dialog.
        dismissPayCancelDialog();
        payCancel = new AlertDialog.Builder(activity)
                .setMessage("支付尚未完成，确定要离开吗？")
                .setNegativeButton("继续支付", null)
                .setPositiveButton("确定离开", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is DialogInterface.BUTTON_POSITIVE here, so getButton returns the
                        // leave button itself, which is the View that onLeave receives.
                        onLeave.onClick(((AlertDialog) dialog).getButton(which));
                    }
                })
                .create();
        payCancel.show();
    }

    public void dismissPayCancelDialog() {
        if (payCancel != null) {
            payCancel.dismiss();
            payCancel = null;
        }
    }
}
