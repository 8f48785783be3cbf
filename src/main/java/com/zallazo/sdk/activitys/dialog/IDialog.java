/*
 * A small contract for SDK dialogs: a dialog can be dismissed. Its build and dismiss callbacks
 * receive the dialog itself, so listener code can close it without keeping a reference.
 */
package com.zallazo.sdk.activitys.dialog;

import android.view.View;

/** A dialog the SDK builds; listeners get it back so they can close it. */
public interface IDialog {
    void dismiss();

    /** Called once the dialog's view is inflated, to fill in and wire its child views. */
    interface OnBuildListener {
        void onBuildChildView(IDialog dialog, View view, int layoutRes);
    }

    interface OnDismissListener {
        void onDismiss(IDialog dialog);
    }
}
