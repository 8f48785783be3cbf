/*
 * A single receiver instance that is registered at most once and logs the OAID carried by each
 * matching broadcast.
 */
package com.zallazo.sdk.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

/**
 * Listens for the OAID broadcast (action ACTION, extra "oaid") that the OAID provider sends once
 * it has the id; registered before OAID init so the first answer is not missed.
 */
public class OaidBroadReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.zallazo.sdk.action.OAID";
    private static final OaidBroadReceiver INSTANCE = new OaidBroadReceiver();
    /**
     * Guarded by the synchronized register, so concurrent callers register the receiver only once.
     */
    private boolean registered;

    public static OaidBroadReceiver getInstance() {
        return INSTANCE;
    }

    /** Registers once, on the given (application) context; none yet (null) registers nothing. */
    public synchronized void register(Context context) {
        if (registered || context == null) {
            return;
        }
        IntentFilter filter = new IntentFilter(ACTION);
        // From Android 13 the receiver is registered as not exported, so only broadcasts from
        // within this app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
        // Set only after registration succeeds; if registerReceiver throws, a later call tries
        // again.
        registered = true;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("OnlySDK", "oaid broadcast: " + intent.getStringExtra("oaid"));
    }
}
