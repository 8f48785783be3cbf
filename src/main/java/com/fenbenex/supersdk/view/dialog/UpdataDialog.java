/*
 * Shows a dialog that cannot be cancelled while a new APK downloads into a fixed file, then hands
 * that file to PUDApi for installation. onCreate builds the layout in code and starts both a
 * one-second Timer and the download. Download events arrive in DownloadCallback, which adds up the
 * byte counts in the dialog's fields. Each Timer tick posts SpeedRefresh to the main thread, which
 * turns the last second's bytes into KB/s and redraws through refreshProcess. The ended flag, set
 * on completion or failure, freezes the display so that late ticks cannot overwrite the final
 * message.
 */
package com.fenbenex.supersdk.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pudding.PUDApi;
import com.fenbenex.supersdk.callback.UnifyRequestCallBack;
import com.fenbenex.supersdk.constants.UnifySuperConstants;
import com.fenbenex.supersdk.request2.RequestHost;
import com.fenbenex.supersdk.utils.FileUtil;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Forced-update dialog: downloads the new APK to localPath and shows the progress. DownloadCallback
 * receives the download messages; it adds each chunk to secondSize and downloadSize, and installs
 * the APK when the download is done. A Timer turns secondSize into the speed once a second.
 */
public class UpdataDialog extends Dialog {
    Context mContext;
    String localPath;
    Timer timer;
    /**
     * Bytes received since the last speed tick; SpeedRefresh sets it back to zero every second.
     */
    long secondSize;
    /**
     * Bytes received since the download began; it is never reset.
     */
    long downloadSize;
    /**
     * Total size from the most recent progress chunk; it stays 0 until the first chunk arrives.
     */
    long sumSize;

    private final String downloadUrl;
    private final String version;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TextView titleView;
    private ProgressBar progressBar;
    private TextView progressView;
    /**
     * Set once the download has succeeded or failed; SpeedRefresh reads it to stop redrawing.
     */
    private boolean ended;

    public UpdataDialog(Context context, String downloadUrl, String version) {
        super(context);
        this.mContext = context;
        this.downloadUrl = downloadUrl;
        this.version = version;
        // getExternalFilesDir returns null when external storage is unavailable, so the app's
        // internal files directory is used instead.
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        // The file name is fixed, so every dialog downloads to the same path under the download
        // directory.
        localPath = new File(new File(base, UnifySuperConstants.YD_APKDOWNLOAD_DIR), "update.apk").getAbsolutePath();
        // Back presses do not dismiss the dialog, so the forced update stays on screen.
        setCancelable(false);
    }

    /** Builds the views and starts the download the first time the dialog is shown. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp converted to pixels by hand, for example 24 px at density 1.5; the value is
        // truncated, not rounded.
        int pad = (int) (16 * mContext.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        titleView = new TextView(mContext);
        // A null version leaves only the generic text, with no stray space.
        titleView.setText("发现新版本" + (version == null ? "" : " " + version) + "，正在下载更新...");
        root.addView(titleView);
        progressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        root.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        progressView = new TextView(mContext);
        progressView.setGravity(Gravity.END);
        progressView.setText("0%  0KB/s");
        root.addView(progressView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        timer = new Timer();
        // The first tick comes one second after scheduling, so the first speed shown covers a full
        // second of download.
        timer.schedule(new SpeedTask(), 1000L, 1000L);
        new RequestHost(new DownloadCallback(this)).download(downloadUrl, new File(localPath));
    }

    /**
     * speed is in KB/s; -1 for all three values means the download failed. total &lt;= 0 means
     * the size is unknown.
     */
    void refreshProcess(int speed, long current, long total) {
        // A negative speed marks failure, whatever current and total are.
        if (speed < 0) {
            ended = true;
            titleView.setText("更新包下载失败");
            progressView.setText("请检查网络后重新启动游戏");
            return;
        }
        // Multiplying before dividing keeps the precision: 524288 of 1048576 bytes gives 50. With
        // an unknown total the bar stays at 0.
        int percent = total > 0 ? (int) (current * 100 / total) : 0;
        progressBar.setProgress(percent);
        progressView.setText(percent + "%  " + speed + "KB/s");
        // Completion is detected here as well as in type 2, so a tick that reaches the total also
        // freezes the display.
        if (total > 0 && current >= total) {
            ended = true;
            titleView.setText("下载完成，正在安装...");
        }
    }

    /** Runs on the Timer thread; the counters are read and reset on the UI thread. */
    class SpeedTask extends TimerTask {
        @Override
        public void run() {
            // Timer threads must not touch views, so the work is handed to the main looper.
            mainHandler.post(new SpeedRefresh());
        }
    }

    /**
     * Reads and resets the per-second counter, then redraws. It runs on the main thread because
     * SpeedTask posts it there.
     */
    class SpeedRefresh implements Runnable {
        @Override
        public void run() {
            if (ended) {
                return; // a tick posted before the timer was cancelled
            }
            // Integer division by 1024: 153600 bytes in one second shows 150 KB/s, and a second
            // with fewer than 1024 bytes shows 0.
            int speed = (int) (secondSize / 1024);
            // Reset right after reading, so each tick measures only the bytes received since the
            // previous one.
            secondSize = 0;
            refreshProcess(speed, downloadSize, sumSize);
        }
    }

    /**
     * Receives download progress and completion for the update dialog. Only type 1 (progress), 2
     * (finished) and 4/5 (failed) are handled; other types are ignored.
     */
    static class DownloadCallback implements UnifyRequestCallBack {
        final UpdataDialog dialog;

        DownloadCallback(UpdataDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public Object doInBackground() {
            return null;
        }

        @Override
        public void onResponse(int type, String message, Object data) {
            switch (type) {
                case 1:
                    // progress data is "<bytes read>&<total size>"
                    String progress = (String) data;
                    String[] parts = progress.split("&");
                    // A chunk like "4096&1048576" adds 4096 to secondSize and downloadSize and sets
                    // sumSize to 1048576. Strings without exactly one '&' are skipped, and a
                    // non-numeric part throws NumberFormatException.
                    if (parts.length == 2) {
                        dialog.secondSize += Integer.parseInt(parts[0]);
                        dialog.downloadSize += Integer.parseInt(parts[0]);
                        // parseInt limits both parts to the int range, so a total above about 2 GB
                        // throws NumberFormatException.
                        dialog.sumSize = Integer.parseInt(parts[1]);
                    }
                    break;
                case 2:
                    // Stop the timer first so it does not keep running once the download has ended.
                    if (dialog.timer != null) {
                        dialog.timer.cancel();
                    }
                    File file = new File(dialog.localPath);
                    // A missing file, or a directory at that path, is treated as a failed
                    // download.
                    if (file.exists() && file.isFile()) {
                        long size = FileUtil.getFileSizes(file);
                        // Passing the file size as both current and total shows the bar as full before
                        // the install starts.
                        dialog.refreshProcess(0, size, size);
                        PUDApi.installApk(dialog.mContext, dialog.localPath);
                    } else {
                        // -1 for all three values is also what types 4 and 5 report.
                        dialog.refreshProcess(-1, -1, -1);
                    }
                    break;
                case 4:
                // Both failure codes stop the timer and show the failure text; nothing here
                // retries the download.
                case 5:
                    if (dialog.timer != null) {
                        dialog.timer.cancel();
                    }
                    dialog.refreshProcess(-1, -1, -1);
                    break;
            }
        }

        @Override
        public void onPreExecute() {

        }
    }
}
