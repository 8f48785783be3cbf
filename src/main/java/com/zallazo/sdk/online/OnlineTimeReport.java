/*
 * Tracks one session's foreground time with three fields. startReport opens the session,
 * setOnPause folds the running span into onlineMs and setOnResume opens a new span. stop folds in
 * the last span and posts the whole seconds for the current user on a new thread.
 */
package com.zallazo.sdk.online;

import android.os.SystemClock;

import com.zallazo.sdk.OnlySDK;
import com.zallazo.sdk.log.Log;
import com.zallazo.sdk.verify.OToken;
import com.zallazo.sdk.verify.OnlyProxy;

/**
 * Measures how long the logged-in player has the game in the foreground, from login
 * (startReport) to logout (stop), leaving out the time paused, and reports it to the Only back
 * end (OnlySDK.getReportURL) when the session stops.
 */
public class OnlineTimeReport {
    private static OnlineTimeReport instance = null;

    private boolean started = false;
    /** elapsedRealtime when the current foreground span began; 0 while paused. */
    private long resumedAt = 0L;
    /** Foreground time of this session before resumedAt. */
    private long onlineMs = 0L;

    private OnlineTimeReport() {
    }

    public static OnlineTimeReport getInstance() {
        if (instance == null) {
            instance = new OnlineTimeReport();
        }
        return instance;
    }

    /**
     * Starts a new session; a login while one is running starts over.
     */
    public void startReport() {
        started = true;
        onlineMs = 0L;
        resumedAt = now();
    }

    public void stop() {
        if (!started) {
            return;
        }
        // Folds in the span still running, so time up to the stop counts. Example: start at 1,000
        // ms, pause at 5,000 (4,000 ms), resume at 9,000, stop at 12,000 (plus 3,000 ms) gives
        // 7,000 ms, reported as 7 s; 7,999 ms would also give 7.
        setOnPause();
        started = false;
        final long seconds = onlineMs / 1000;
        Log.d("OnlySDK", "online time of this session: " + seconds + "s");
        final OToken token = OnlySDK.getInstance().getUToken();
        // With no token nothing is sent, but the session has already ended and its time is lost.
        if (token == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                OnlyProxy.reportOnlineTime(token.getUserID(), seconds);
            }
        }).start();
    }

    public void setOnPause() {
        // Both guards make repeated calls harmless: a second pause adds nothing, and a second
        // resume keeps the first start.
        if (started && resumedAt != 0L) {
            onlineMs += now() - resumedAt;
            resumedAt = 0L;
        }
    }

    public void setOnResume() {
        if (started && resumedAt == 0L) {
            resumedAt = now();
        }
    }

    /** Never 0, so 0 can mark "paused". */
    private static long now() {
        return Math.max(1L, SystemClock.elapsedRealtime());
    }
}
