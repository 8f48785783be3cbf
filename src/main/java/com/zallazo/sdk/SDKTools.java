/*
 * Static helpers shared across the SDK: string and network checks, and reading a properties asset
 * into a map. Application meta-data is read through PluginFactory, as text or as a boolean. The
 * retry dialog is one process-wide instance kept in two static fields that only the UI thread
 * touches. Its button starts the launch fetch again, and a new failure of that fetch can bring the
 * dialog back.
 */
package com.zallazo.sdk;

import com.fenbenex.supersdk.utils.CheckUtil;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.zallazo.sdk.base.PluginFactory;
import com.zallazo.sdk.log.Log;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Static helpers of the SDK.
 */
public class SDKTools {
    /**
     * The retry dialog on screen and its activity, so a second report of the same failure (OnlyProxy
     * and OnlySDK both report a failed launch fetch) does not stack a second dialog.
     */
    private static AlertDialog retryDialog;
    /**
     * Compared by identity in retryDialog: another activity gets its own dialog even while one is
     * still showing elsewhere.
     */
    private static Activity retryActivity;

    private SDKTools() {
    }

    public static boolean isNullOrEmpty(String str) {
        // Only null and zero length count as empty; a string of spaces does not.
        return str == null || str.length() == 0;
    }

    /** Whether the device has a connected network (false without a context). */
    public static boolean isNetworkAvailable(Context context) {
        return context != null && CheckUtil.checkNetworkConnection(context);
    }

    /**
     * Reads an asset as java.util.Properties (UTF-8). Null when the asset can't be read (logged).
     */
    public static Map<String, String> getAssetPropConfig(Context context, String assetsPropertiesPath) {
        InputStream in = null;
        try {
            in = context.getAssets().open(assetsPropertiesPath);
            Properties prop = new Properties();
            // Loads through a Reader, so the decoding is UTF-8 from the InputStreamReader and not
            // the ISO-8859-1 that load(InputStream) uses.
            prop.load(new InputStreamReader(in, "UTF-8"));
            Map<String, String> map = new HashMap<String, String>();
            // Copies into a plain map; a key repeated in the file keeps its last value, because
            // Properties.load overwrites earlier entries.
            for (String key : prop.stringPropertyNames()) {
                map.put(key, prop.getProperty(key));
            }
            return map;
        } catch (Exception e) {
            Log.e("OnlySDK", "read assets/" + assetsPropertiesPath + " failed: " + e);
            return null;
        } finally {
            // Closing the stream also ends the reader built on it; a close failure is swallowed so
            // it can't replace the returned map.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Tells the user that the network request failed; its retry button fetches the app-launch
     * config again (OnlySDK.runAppLaunchTask). Shown on the activity's UI thread, so it may be
     * called from a background thread.
     */
    public static void retryDialog(final Activity activity) {
        if (activity == null) {
            Log.e("OnlySDK", "retryDialog: no activity");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both checks run on the UI thread, so the static fields need no lock. Showing a
                // window on a finishing activity can fail, and the second test drops a repeat
                // report for the same activity while its dialog is up.
                if (activity.isFinishing()
                        || (retryActivity == activity && retryDialog != null && retryDialog.isShowing())) {
                    return;
                }
                retryDialog = new AlertDialog.Builder(activity)
                        .setTitle("网络异常")
                        .setMessage("网络请求失败，请检查网络后重试")
                        .setCancelable(false)
                        .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Clearing both fields before the fetch lets a new failure show a
                                // fresh dialog for the same activity.
                                retryDialog = null;
                                retryActivity = null;
                                OnlySDK.getInstance().runAppLaunchTask(activity);
                            }
                        })
                        .create();
                retryActivity = activity;
                retryDialog.show();
            }
        });
    }

    /** The application meta-data value as text, or null when it is not set. */
    public static String getMetaData(Context context, String key) {
        Bundle metaData = PluginFactory.getInstance().getMetaData(context);
        // Bundle.get returns any stored type; String.valueOf turns an Integer 5 into "5" and a
        // Boolean into "true" or "false".
        Object value = metaData.get(key);
        return value == null ? null : String.valueOf(value);
    }

    /** The application meta-data value as a boolean ("true" in any case), or def when it is not set. */
    public static boolean getMateDataBoolean(Context context, String key, boolean def) {
        Bundle metaData = PluginFactory.getInstance().getMetaData(context);
        Object value = metaData.get(key);
        if (value == null) {
            return def;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Other values are compared as text after trimming, so "TRUE " gives true, while "yes" or
        // the number 1 give false.
        return Boolean.parseBoolean(String.valueOf(value).trim());
    }
}
