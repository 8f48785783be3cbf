/*
 * Compat hooks that only write debug logs: one for a permission result, with its request code and
 * the number of permissions, and one for the main activity being destroyed. Neither hook changes
 * any state.
 */
package com.fenbenex.supersdk.api;

import android.app.Activity;
import android.util.Log;

/**
 * Compat hooks UnifySuperSDK calls before the lifecycle modules; this build has no permission
 * request of its own to match results against, so they only log.
 */
public class UnifyActivityCompat {
    private static final String TAG = "UnifyActivityCompat";

    public static void onRequestPermissionsResult(Activity activity, int requestCode,
                                                  String[] permissions, int[] grantResults) {
        Log.d(TAG, "permission result, requestCode=" + requestCode + ", count="
                + (permissions == null ? 0 : permissions.length));
    }

    public static void onDestroy() {
        Log.d(TAG, "main activity destroyed");
    }
}
