/*
 * Sends two kinds of signed form posts to the analytics back end on AsyncTask's thread pool. init
 * stores the context and posts the device facts; submitAdInfoOaid later posts those facts plus the
 * OAID, the ad-channel id and the ad device info. Both build their fields through deviceParams, so
 * init must run first, and submitAdInfoOaid returns early until it has. SubmitTask signs and posts
 * in the background, then on the main thread hands the device answer to ODManager or sets
 * OaidSDKCore.isSubmitAdInfo from the ad answer's code.
 */
package com.zallazo.sdk.analytics;

import android.content.Context;
import android.os.AsyncTask;

import com.zallazo.sdk.OnlySDK;
import com.zallazo.sdk.log.Log;
import com.zallazo.sdk.plugin.OaidSDKCore;
import com.zallazo.sdk.plugin.OnlyAdChannel;
import com.zallazo.sdk.plugin.OnlyOaid;
import com.zallazo.sdk.utils.EncryptUtils;
import com.zallazo.sdk.utils.GUtils;
import com.zallazo.sdk.utils.OnlyHttpUtils;

import java.util.TreeMap;

import org.json.JSONObject;

/**
 * The SDK's own analytics (ONLY_ANALYTICS): submits the device, and the ad info, to the analytics
 * back end as signed form posts, off the main thread.
 */
public class ODAgent {
    /**
     * Created lazily by getInstance and kept for the life of the process, so the context stored by
     * init is still there for later submitAdInfoOaid calls.
     */
    private static ODAgent instance = null;

    /** Set by init; null while analytics is off. */
    private Context context;

    private ODAgent() {
    }

    public static ODAgent getInstance() {
        if (instance == null) {
            instance = new ODAgent();
        }
        return instance;
    }

    /**
     * Submits this device to OnlySDK.getAnalyticsURL(); ODManager is told when that is done.
     */
    public void init(Context context) {
        // Stored before deviceParams runs on the next line, because deviceParams reads context for
        // the device id and the base params.
        this.context = context;
        new SubmitTask(OnlySDK.getInstance().getAnalyticsURL(), deviceParams(), false)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Submits the ad info (OAID, ad-channel id, device facts) to OnlySDK.getAdInfoURL();
     * OaidSDKCore.isSubmitAdInfo turns true once the back end accepts it (code 1).
     */
    public void submitAdInfoOaid() {
        if (context == null) {
            Log.d("OnlySDK", "submitAdInfoOaid skipped: analytics is not on");
            return;
        }
        TreeMap<String, String> params = deviceParams();
        params.put("oaid", OnlyOaid.getInstance().getOaid());
        params.put("aid", OnlyAdChannel.getInstance().getAid());
        params.put("advertInfo", GUtils.getAdDevicesInfo(context));
        new SubmitTask(OnlySDK.getInstance().getAdInfoURL(), params, true)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Builds a fresh map on each call, so each post gets its own ts and its own sign. ts is whole
     * seconds: 12,345 ms gives "12". A TreeMap keeps the keys in sorted order for whatever
     * EncryptUtils.genSign reads, and the map GUtils.getBaseParams returns is what gets posted.
     */
    private TreeMap<String, String> deviceParams() {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("appId", OnlySDK.getInstance().getAppID() + "");
        params.put("channelId", OnlySDK.getInstance().getCurrChannel() + "");
        params.put("subChannelId", OnlySDK.getInstance().getSubChannel());
        params.put("deviceId", GUtils.getDeviceID(context));
        params.put("ts", System.currentTimeMillis() / 1000 + "");
        return GUtils.getBaseParams(params, context);
    }

    private static class SubmitTask extends AsyncTask<Void, Void, String> {
        private final String url;
        private final TreeMap<String, String> params;
        private final boolean adInfo;

        SubmitTask(String url, TreeMap<String, String> params, boolean adInfo) {
            this.url = url;
            this.params = params;
            this.adInfo = adInfo;
        }

        @Override
        protected String doInBackground(Void... voids) {
            // An empty string, not null, goes on to onPostExecute, so the device submit still
            // counts as done in ODManager.
            if (url == null) {
                Log.e("OnlySDK", "analytics submit skipped: no analytics URL");
                return "";
            }
            // genSign(params) is evaluated before put, so the sign is made over the fields without
            // a sign key.
            params.put("sign", EncryptUtils.genSign(params));
            return OnlyHttpUtils.httpPost(url, params);
        }

        @Override
        protected void onPostExecute(String result) {
            // The device submit's answer, empty or not, goes to ODManager, which releases a
            // held-back init success.
            if (!adInfo) {
                ODManager.onSubmitDone(result);
                return;
            }
            try {
                // optInt gives 0 when code is absent, so only code 1 sets true, and any other JSON
                // answer sets it false. An answer that isn't JSON is caught below and leaves the
                // flag as it was.
                OaidSDKCore.isSubmitAdInfo = new JSONObject(result).optInt("code") == 1;
            } catch (Exception e) {
                Log.e("OnlySDK", "ad info submit failed, answer: " + result);
            }
            Log.d("OnlySDK", "ad info submitted: " + OaidSDKCore.isSubmitAdInfo);
        }
    }
}
