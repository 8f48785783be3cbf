/*
 * Owns the SDK's update UI. It keeps at most one overlay dialog at a time, held in overlay, and
 * builds an update dialog and a progress dialog on request. show replaces any overlay still up,
 * builds a non-cancelable dialog around the shared spinner-and-text view, and raises its window to
 * an overlay window type so it can be shown from a non-activity context. dismiss removes the
 * overlay and clears the field.
 */
package com.fenbenex.supersdk.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenbenex.supersdk.model.bean.UpdataResponse;
import com.fenbenex.supersdk.view.dialog.UpdataDialog;

/**
 * The SDK's update UI: the overlay shown while a mandatory hot update downloads, the forced
 * APK update dialog, and a plain progress dialog.
 */
public class OverlayPermission {
    private static OverlayPermission instance;
    private Dialog overlay;

    private OverlayPermission() {
    }

    public static synchronized OverlayPermission getInstance() {
        if (instance == null) {
            instance = new OverlayPermission();
        }
        return instance;
    }

    /**
     * Shows the "updating" overlay above everything. The caller has checked
     * Settings.canDrawOverlays, so context may be the application context.
     */
    public void show(Context context) {
        // Dismissing first keeps a single overlay; without it a second show would leave the first
        // dialog on screen with no reference left to close it.
        dismiss();
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back cannot close it and neither can a touch outside it; only dismiss does.
        dialog.setCancelable(false);
        dialog.setContentView(progressView(context, "正在更新系统资源，请稍候..."));
        Window window = dialog.getWindow();
        if (window != null) {
            // Android O and later require TYPE_APPLICATION_OVERLAY for app overlay windows, and
            // older versions use TYPE_PHONE.
            window.setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE);
        }
        dialog.show();
        overlay = dialog;
    }

    public void dismiss() {
        if (overlay != null) {
            overlay.dismiss();
            overlay = null;
        }
    }

    /** Forced update: shows the dialog that downloads and installs the new APK. */
    public void handleUpdate(Context context, UpdataResponse response) {
        // No status is checked here: the caller has already decided that the update is needed.
        new UpdataDialog(context, response.getDownloadUrl(), response.getVersion()).show();
    }

    /** A dialog with a spinner and the message; the caller shows it. */
    public Dialog createProgressDialog(Activity activity, String message) {
        // Unlike the overlay, this dialog stays cancelable and is not tracked, so the caller owns
        // showing and dismissing it.
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(progressView(activity, message));
        return dialog;
    }

    private static View progressView(Context context, String message) {
        // 16dp converted to pixels and truncated by the cast: density 2.0 gives 32 px and density
        // 1.5 gives 24 px.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        text.setPadding(pad, 0, 0, 0);
        layout.addView(text);
        return layout;
    }
}
