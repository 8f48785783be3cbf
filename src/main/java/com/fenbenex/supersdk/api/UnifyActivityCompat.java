package com.fenbenex.supersdk.api;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the last permission result per request code for the main Activity's lifetime;
 * UnifySuperSDK feeds it before the lifecycle modules.
 */
public class UnifyActivityCompat {
    private static final String TAG = "UnifyActivityCompat";
    private static final Map<Integer, int[]> lastResults = new HashMap<Integer, int[]>();

    public static void onRequestPermissionsResult(Activity activity, int requestCode,
                                                  String[] permissions, int[] grantResults) {
        synchronized (lastResults) {
            lastResults.put(requestCode, grantResults == null ? new int[0] : grantResults.clone());
        }
        Log.d(TAG, "permission result, requestCode=" + requestCode + ", count="
                + (permissions == null ? 0 : permissions.length));
    }

    /** The main Activity is gone: its results are dropped. */
    public static void onDestroy() {
        synchronized (lastResults) {
            lastResults.clear();
        }
    }
}
