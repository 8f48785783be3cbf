/* Stand-in for the pudding base toolkit's logger (com.pudding.log); not the real library. */
package com.pudding.log;

import android.util.Log;

/** Static logger over android.util.Log with the tag "Pudding"; PUDApi.initLog switches it. */
public class Logger {
    private static final String TAG = "Pudding";
    private static volatile boolean on = true;
    private static volatile boolean debug = true;

    /** on: i/e are written; debug: d is written too (needs on). */
    public static void setOutput(boolean on, boolean debug) {
        Logger.on = on;
        Logger.debug = debug;
    }

    public static void d(String msg) {
        if (on && debug) Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        if (on) Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        if (on) Log.e(TAG, String.valueOf(msg));
    }
}
