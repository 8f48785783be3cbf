/*
 * Runs an update check in the background, then picks between an update prompt, a hot fix check and
 * an init report. checkUpdate cancels any unfinished earlier task and starts a V2RequestTask or a
 * LegacyUpdateTask with this object as its callback. That task calls doInBackground to query
 * SuperApiRequest.checkUpdate and passes the outcome to onResponse. A status of 1 goes to
 * OverlayPermission and ends there. Any other outcome starts a HotFixCheckTask and answers the
 * action callback, either directly or through InitReporter, depending on a flag in a bundled
 * asset.
 */
package com.fenbenex.supersdk.startup;

import android.content.Context;
import android.os.AsyncTask;

import com.pudding.log.Logger;
import com.fenbenex.supersdk.api.UnifySuperException;
import com.fenbenex.supersdk.api.UnifySuperSDK;
import com.fenbenex.supersdk.facade.OtherFacade;
import com.fenbenex.supersdk.callback.UnifyActionCallBack;
import com.fenbenex.supersdk.callback.UnifyRequestCallBack;
import com.fenbenex.supersdk.constants.UnifySuperConstants;
import com.fenbenex.supersdk.request2.HotFixCheckTask;
import com.fenbenex.supersdk.request2.LegacyUpdateTask;
import com.fenbenex.supersdk.request2.RequestTask;
import com.fenbenex.supersdk.request2.V2RequestTask;
import com.fenbenex.supersdk.manager.InitReporter;
import com.fenbenex.supersdk.manager.OverlayPermission;
import com.fenbenex.supersdk.model.bean.UpdataResponse;
import com.fenbenex.supersdk.request.SuperApiRequest;
import com.fenbenex.supersdk.utils.Utils;

import java.io.InputStream;
import java.util.Properties;

public class UpdateChecker extends BaseChecker implements UnifyRequestCallBack {

    private UpdataResponse updateResponse;

    private UnifyActionCallBack callBack;
    private String appVersion;
    private String deepChannel;
    private RequestTask checkTask;

    public UpdateChecker(Context context) {
        super(context);
    }

    /**
     * Stores the callback, version and channel first, because doInBackground and onResponse read
     * them later on the task.
     */
    public void checkUpdate(UnifyActionCallBack callBack, String appVersion, String deepChannel) {
        this.callBack = callBack;
        this.appVersion = appVersion;
        this.deepChannel = deepChannel;

        if (UnifySuperConstants.getDeepApi() == null) {
            return;
        }

        // The previous task is asked to cancel before checkTask is overwritten, because after the
        // reassignment this class keeps no reference to it.
        cancelCheck();
        if (UnifySuperSDK.isV2JHState()) {
            checkTask = new V2RequestTask(context, this);
        } else {
            checkTask = new LegacyUpdateTask(context, this);
        }

        // On these releases executeOnExecutor with THREAD_POOL_EXECUTOR runs the task in parallel
        // rather than on AsyncTask's default serial executor, so it does not wait behind other
        // queued tasks.
        if (Utils.hasHoneycomb()) {
            checkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            checkTask.execute();
        }
    }

    @Override
    public Object doInBackground() throws UnifySuperException {
        try {
            return SuperApiRequest.checkUpdate(UpdataResponse.class, appVersion, deepChannel);
        } catch (Exception e) {
            // Any failure, including a parse error, reaches the task only as this fixed message,
            // and the cause is dropped.
            throw new UnifySuperException("升级检查失败，请重试！");
        }
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public void onResponse(int code, String message, Object data) {
        boolean hotFixFromPlatform = false;
        // A code other than 1, a null response or a null status all fall through to the hot fix
        // path below, the same as a status other than 1.
        if (code == 1) {
            updateResponse = (UpdataResponse) data;

            if (updateResponse != null && updateResponse.getUpdataStatus() != null) {
                // A status of "1" hands the response to OverlayPermission and returns, so neither
                // the hot fix task nor the callback below runs. A non-numeric status makes
                // parseInt throw out of onResponse.
                if (Integer.parseInt(updateResponse.getUpdataStatus()) == 1) {
                    OverlayPermission.getInstance().handleUpdate(context, updateResponse);
                    return;
                }
            }
        }
        // Read the HotFixFromPlatform flag from the bundled MixBackDoor.ini asset
        try (InputStream in = context.getResources().getAssets().open("MixBackDoor.ini")) {
            // A missing asset or missing key throws inside this try, so hotFixFromPlatform stays false.
            Properties properties = new Properties();
            properties.load(in);
            hotFixFromPlatform = Boolean.parseBoolean(properties.get("HotFixFromPlatform").toString());
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        // The hot fix check is started and not waited for, so the callback below can fire before
        // it finishes.
        HotFixCheckTask task = new HotFixCheckTask(context);
        if (Utils.hasHoneycomb()) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
        // With the flag set, success is reported at once. Otherwise InitReporter receives the
        // callback along with the super SDK version (passed twice), the other and fix SDK
        // versions, and the deep channel.
        if (hotFixFromPlatform) {
            callBack.onActionResult(1, null);
        } else {
            InitReporter.getInstance().report(context, callBack, UnifySuperSDK.getSuperSDKVersion(), OtherFacade.getInstance().getSdkVersion(),
                    UnifySuperSDK.getSuperSDKVersion(), OtherFacade.getInstance().getFixSdkVersion(), UnifySuperSDK.getDeepChannel());
        }
    }

    public void cancelCheck() {
        // A null task means no check has started yet; a finished task is left alone, so only a
        // pending or running check is cancelled.
        if (checkTask != null && checkTask.getStatus() != AsyncTask.Status.FINISHED) {
            checkTask.cancelRequest();
        }
    }
}
