/*
 * Reports two device facts from the platform: whether external storage is mounted read-write, and
 * the manufacturer and model joined by a space.
 */
package com.fenbenex.supersdk.utils;

import android.os.Build;
import android.os.Environment;

public class TelephoneUtil {

    /** True when external storage is mounted read-write. */
    public static boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** e.g. "Google Pixel 7". */
    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
