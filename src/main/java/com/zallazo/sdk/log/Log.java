/*
 * A thin gate over android.util.Log: every level checks one shared closed flag and forwards the
 * tag and message only while that flag is false.
 */
package com.zallazo.sdk.log;

import android.content.Context;

/**
 * The SDK's log, written to android.util.Log. init opens it for the application; destory closes
 * it when the application terminates, after which messages are dropped until init runs again.
 */
public class Log {
    /**
     * volatile, so a destory on one thread stops logging on the others without further locking.
     */
    private static volatile boolean closed = false;

    private Log() {
    }

    public static void init(Context context) {
        // Also reopens the log after destory, so logging resumes.
        closed = false;
    }

    public static void destory() {
        closed = true;
    }

    public static void d(String tag, String msg) {
        if (!closed) {
            android.util.Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (!closed) {
            android.util.Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (!closed) {
            android.util.Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (!closed) {
            android.util.Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (!closed) {
            android.util.Log.e(tag, msg, tr);
        }
    }
}
