package com.fenbenex.supersdk.widget;

import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * Started by CrashHandler when it takes over an uncaught exception: while the handler collects
 * the device info and writes the crash log, this thread tells the player, with a Toast on its own
 * Looper, that the game is about to close. It is a daemon, so its endless loop keeps nothing alive.
 */
class BaseChecker extends Thread {
    private final CrashHandler handler;

    BaseChecker(CrashHandler handler) {
        super("CrashNotice");
        this.handler = handler;
        setDaemon(true);
    }

    @Override
    public void run() {
        Context context = handlerContext();
        if (context == null) {
            return;
        }
        Looper.prepare();
        Toast.makeText(context, "很抱歉，程序出现异常，即将退出", Toast.LENGTH_LONG).show();
        Looper.loop();
    }

    /** The context given to CrashHandler.init; CrashHandler keeps it private and offers no getter. */
    private Context handlerContext() {
        try {
            Field field = CrashHandler.class.getDeclaredField("context");
            field.setAccessible(true);
            return (Context) field.get(handler);
        } catch (Exception e) {
            Log.e(CrashHandler.TAG, "no context for the crash notice: " + e);
            return null;
        }
    }
}
