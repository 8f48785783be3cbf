/*
 * Checks the server for a hot-update patch and downloads it when one exists. checkUpdate stores
 * the version fields, cancels an unfinished earlier check and runs a V2 or legacy request task
 * with this object as its request callback, so doInBackground and onResponse run here. With no
 * update or a failed check, the caller's callback gets 1 or 0 at once. Otherwise a DownloadTask
 * reports to UpdateHandler, which calls onUpdateFinished, where the updating flag chooses between
 * quitting the app and resuming through the callback.
 */
package com.fenbenex.supersdk.startup;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;

import com.fenbenex.supersdk.api.UnifySuperException;
import com.fenbenex.supersdk.api.UnifySuperSDK;
import com.fenbenex.supersdk.callback.UnifyActionCallBack;
import com.fenbenex.supersdk.callback.UnifyRequestCallBack;
import com.fenbenex.supersdk.constants.UnifySuperConstants;
import com.fenbenex.supersdk.manager.OverlayPermission;
import com.fenbenex.supersdk.model.bean.BundleInfo;
import com.fenbenex.supersdk.model.bean.HotUpdataResponse;
import com.fenbenex.supersdk.request.SuperApiRequest;
import com.fenbenex.supersdk.request2.DownloadTask;
import com.fenbenex.supersdk.request2.LegacyUpdateTask;
import com.fenbenex.supersdk.request2.RequestTask;
import com.fenbenex.supersdk.request2.V2RequestTask;
import com.fenbenex.supersdk.utils.UnifyToastUtil;
import com.fenbenex.supersdk.utils.Utils;

import java.io.File;

public class HotUpdateManager extends BaseChecker implements UnifyRequestCallBack {
    private String superVersion;
    private String sdkVersion;
    private String usuperVersion;
    private String usdkVersion;
    private String deepChannel;
    /**
     * Filled in onResponse and read by UpdateHandler after the download, so it must not be
     * replaced while a download runs.
     */
    BundleInfo bundleInfo;
    private UnifyActionCallBack callback;
    private RequestTask updateTask;
    private Handler handler = new UpdateHandler(this);
    /**
     * True only for a mandatory update with the overlay shown.
     */
    private boolean updating;

    public HotUpdateManager(Context context) {
        super(context);
    }

    public void checkUpdate(UnifyActionCallBack callback, String superVersion, String sdkVersion, String usuperVersion, String usdkVersion, String deepChannel) {
        this.callback = callback;
        this.superVersion = superVersion;
        this.sdkVersion = sdkVersion;
        this.usuperVersion = usuperVersion;
        this.usdkVersion = usdkVersion;
        this.deepChannel = deepChannel;
        this.bundleInfo = new BundleInfo();
        cancelTask();
        if (UnifySuperSDK.isV2JHState()) {
            this.updateTask = new V2RequestTask(super.context, this);
        } else {
            this.updateTask = new LegacyUpdateTask(super.context, this);
        }
        if (Utils.hasHoneycomb()) {
            this.updateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            this.updateTask.execute();
        }
    }

    /**
     * Kills the package's background processes, then this process, then exits the VM; nothing
     * after this method runs.
     */
    void killApp() {
        ((ActivityManager) super.context.getSystemService(Context.ACTIVITY_SERVICE)).killBackgroundProcesses(super.context.getPackageName());
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Code 1 means the patch was installed and 0 means the download failed. In mandatory mode
     * either code dismisses the overlay, shows a 2.5 s toast and posts message 6 after 3 s, so the
     * app quits once the toast is gone. Otherwise the caller resumes with 1, even after a failed
     * download.
     */
    void onUpdateFinished(int code) {
        if (updating) {
            OverlayPermission.getInstance().dismiss();
            if (code == 1) {
                UnifyToastUtil.showToast(super.context, "系统资源更新完毕，重启后生效，即将退出游戏", 2500);
                handler.sendEmptyMessageDelayed(6, 3000L);
            } else if (code == 0) {
                UnifyToastUtil.showToast(super.context, "系统资源更新失败，重启后重新更新，即将退出游戏", 2500);
                handler.sendEmptyMessageDelayed(6, 3000L);
            }
        } else {
            callback.onActionResult(1, null);
        }
    }

    @Override
    public Object doInBackground() throws UnifySuperException {
        try {
            return SuperApiRequest.hotUpdate(HotUpdataResponse.class, superVersion, sdkVersion, usuperVersion, usdkVersion, deepChannel);
        } catch (Exception e) {
            throw new UnifySuperException("资源更新失败，请稍后重试！");
        }
    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public void onResponse(int code, String message, Object result) {
        // Code 1 only means the request worked. After that, a null response or state gives 0,
        // state "0" gives 1 with nothing to download, and any other number starts the download.
        if (code == 1) {
            HotUpdataResponse response = (HotUpdataResponse) result;
            if (response == null || response.getUpdataState() == null) {
                callback.onActionResult(0, null);
                return;
            }
            if (Integer.parseInt(response.getUpdataState()) != 0) {
                bundleInfo.setUpdataState(response.getUpdataState());
                bundleInfo.setSuperVersion(response.getSuperver());
                bundleInfo.setSdkVersion(response.getSdkver());
                bundleInfo.setDownLoadUrl(response.getDownloadUrl());
                bundleInfo.setMd5(response.getMd5());
                // The folder is filesDir/YD_FIX_DIR/superver/sdkver, so versions 2 and 5 give
                // .../2/5. Any existing folder there is deleted so the download starts empty.
                String path = super.context.getApplicationContext().getFilesDir().getAbsolutePath() +
                        File.separator + UnifySuperConstants.YD_FIX_DIR + File.separator + response.getSuperver() +
                        File.separator + response.getSdkver();
                File file = new File(path);
                if (file.exists() && file.isDirectory()) {
                    deleteDir(file);
                }
                bundleInfo.setPath(path);
                // Mandatory mode needs flag 1, Android M or later on both the device and the
                // target SDK, and overlay permission already granted. The SDK checks come first
                // because Settings.canDrawOverlays exists only from API 23. Without these
                // conditions the patch still downloads, but the game resumes instead of quitting.
                if (response.getMandatoryUpdate() == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && super.context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M && Settings.canDrawOverlays(super.context)) {
                    OverlayPermission.getInstance().show(super.context);
                    updating = true;
                } else {
                    updating = false;
                }
                DownloadTask downloadTask = new DownloadTask(super.context, bundleInfo, handler);
                if (Utils.hasHoneycomb()) {
                    downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    downloadTask.execute();
                }
            } else {
                callback.onActionResult(1, null);
            }
        } else {
            callback.onActionResult(0, null);
        }
    }

    /** Deletes the folder and everything in it. */
    private static void deleteDir(File file) {
        // Children are deleted first because File.delete fails on a non-empty directory. listFiles
        // returns null for a plain file, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        file.delete();
    }

    public void cancelTask() {
        if (updateTask != null && updateTask.getStatus() != AsyncTask.Status.FINISHED) {
            updateTask.cancelRequest();
        }
    }
}
