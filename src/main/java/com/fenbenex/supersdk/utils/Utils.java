/*
 * Tells whether the device runs API level 11 (Honeycomb) or later.
 */
package com.fenbenex.supersdk.utils;

import android.os.Build;

public class Utils {

    /** API level 11 or later (AsyncTask.executeOnExecutor is available). */
    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
