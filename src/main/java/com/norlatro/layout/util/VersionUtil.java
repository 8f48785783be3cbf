/*
 * Reads the running device's API level through one static call.
 */
package com.norlatro.layout.util;

import android.os.Build;

public final class VersionUtil {
    private VersionUtil() {
    }

    /** The device's API level. */
    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
