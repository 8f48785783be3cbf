/*
 * Builds and shows a title-less Dialog from a layout resource. The Builder collects settings. show
 * inflates the layout, applies the cancel rules, wires the dismiss listener and lets the build
 * listener fill the views. It then positions, sizes and dims the window before showing it. The
 * constructor is private, so Builder.show is the only way to get an instance, and every call makes
 * a new dialog.
 */
package com.zallazo.sdk.activitys.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** A Dialog whose content is a layout resource, configured through its Builder. */
public class SYDialog extends Dialog implements IDialog {

    private SYDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private int layoutRes;
        private int animStyle;
        /**
         * 0 leaves the width to the layout; a positive share is multiplied by the screen width in
         * show.
         */
        private float screenWidthP = 0f;
        private int gravity = Gravity.CENTER;
        /**
         * Passed to the window as its dim amount; 0.5 darkens what lies behind by half.
         */
        private float dimAmount = 0.5f;
        private boolean cancelable = true;
        private boolean cancelableOutSide = true;
        private IDialog.OnDismissListener dismissListener;
        private IDialog.OnBuildListener buildListener;

        public Builder(Context context) {
            this.context = context;
        }

        /** The layout resource id of the dialog's content. */
        public Builder setDialogView(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        /** The window animation style (0: none). */
        public Builder setAnimStyle(int animStyle) {
            this.animStyle = animStyle;
            return this;
        }

        /** The dialog width as a share of the screen width (0: the layout's own width). */
        public Builder setScreenWidthP(float screenWidthP) {
            this.screenWidthP = screenWidthP;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /** How much the window behind is dimmed, 0 (not) to 1 (black). */
        public Builder setWindowBackgroundP(float dimAmount) {
            this.dimAmount = dimAmount;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCancelableOutSide(boolean cancelableOutSide) {
            this.cancelableOutSide = cancelableOutSide;
            return this;
        }

        public Builder setOnDismissListener(IDialog.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Builder setBuildChildListener(IDialog.OnBuildListener listener) {
            this.buildListener = listener;
            return this;
        }

        /** Inflates the layout, lets the build listener wire it, and shows the dialog. */
        public SYDialog show() {
            final SYDialog dialog = new SYDialog(context);
            // Must come before setContentView, because Android throws once content is added; it
            // also removes the default title bar.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Inflated without a parent, so the root's own layout_width and layout_height are
            // dropped; the window width set below decides the size when screenWidthP is positive.
            View view = LayoutInflater.from(context).inflate(layoutRes, null);
            dialog.setContentView(view);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelableOutSide);
            if (dismissListener != null) {
                // Wraps the platform listener so the caller gets the SYDialog as an IDialog
                // instead of a bare DialogInterface.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        dismissListener.onDismiss(dialog);
                    }
                });
            }
            if (buildListener != null) {
                // Runs before the window is sized and shown, so the listener fills the views
                // before they are first drawn.
                buildListener.onBuildChildView(dialog, view, layoutRes);
            }

            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(gravity);
                if (animStyle != 0) {
                    window.setWindowAnimations(animStyle);
                }
                WindowManager.LayoutParams lp = window.getAttributes();
                if (screenWidthP > 0) {
                    // The cast truncates: widthPixels 1080 with screenWidthP 0.8 gives 864 pixels,
                    // and a share above 1 makes the dialog wider than the screen.
                    lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * screenWidthP);
                }
                lp.dimAmount = dimAmount;
                // setAttributes makes the window apply the changed width and dim amount.
                window.setAttributes(lp);
                // FLAG_DIM_BEHIND makes the window dim what lies behind it, by the amount set
                // above.
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            // Shown last, so every window setting above applies from the first frame.
            dialog.show();
            return dialog;
        }
    }
}
