/*
 * Runs a named daemon thread that prepares its own Looper so it can show a long Toast telling the
 * player the app will close, and then loops on that Looper.
 */
package com.fenbenex.supersdk.widget;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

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
        Context context = handler.getContext();
        // With no context there is nothing to show, so the thread ends at once.
        if (context == null) {
            return;
        }
        // A Toast needs a Looper on the calling thread, and this thread has none until prepare is
        // called.
        Looper.prepare();
        Toast.makeText(context, "很抱歉，程序出现异常，即将退出", Toast.LENGTH_LONG).show();
        // Does not return, because nothing quits this Looper; the daemon flag set in the
        // constructor lets the process exit anyway.
        Looper.loop();
    }
}
