/*
 * Requests the Android 13 notification permission from an activity when it is missing.
 */
package com.zallazo.sdk.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

/** Asks for the notification permission (Android 13+) when the app does not hold it yet. */
public class NotificationManagerUtils {
    private static final String POST_NOTIFICATIONS = "android.permission.POST_NOTIFICATIONS";
    private static final int REQUEST_CODE = 100003;

    public static void checkAndRequest(Activity activity) {
        // Below Android 13 nothing is requested; the outcome arrives in the activity's
        // onRequestPermissionsResult under REQUEST_CODE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && activity.checkSelfPermission(POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{POST_NOTIFICATIONS}, REQUEST_CODE);
        }
    }
}
