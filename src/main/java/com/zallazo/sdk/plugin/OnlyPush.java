/*
 * Holds the push plug-in loaded at init and uses it to send the device's push identity to the back
 * end. init must run before reportPsp; until then, or when no push plug-in is configured,
 * reportPsp only logs and returns.
 */
package com.zallazo.sdk.plugin;

import com.zallazo.sdk.IPush;
import com.zallazo.sdk.base.Constants;
import com.zallazo.sdk.base.PluginFactory;
import com.zallazo.sdk.log.Log;
import com.zallazo.sdk.verify.OToken;
import com.zallazo.sdk.verify.OnlyProxy;

/**
 * Wrapper over the push plug-in (type 3).
 */
public class OnlyPush {
    private static OnlyPush instance = null;

    private IPush plugin;

    private OnlyPush() {
    }

    /**
     * Created on the first call and reused after that, so the plug-in stored by init stays
     * reachable through every later call.
     */
    public static OnlyPush getInstance() {
        if (instance == null) {
            instance = new OnlyPush();
        }
        return instance;
    }

    /**
     * Replaces any plug-in stored by an earlier call; a null result puts the wrapper back in its
     * no-plug-in state.
     */
    public void init() {
        plugin = (IPush) PluginFactory.getInstance().initPlugin(Constants.PLUGIN_TYPE_PUSH);
    }

    /**
     * True when a push plug-in is configured and loaded.
     */
    public boolean isPluginInited() {
        return plugin != null;
    }

    /**
     * Reports the push plug-in's psp and registration id for the logged-in user to the Only back
     * end, off the main thread. Without a push plug-in there is nothing to report.
     */
    public void reportPsp(final OToken token) {
        if (plugin == null) {
            Log.d("OnlySDK", "OnlyPush.reportPsp dropped: no push plug-in configured");
            return;
        }
        // Both values are read on the calling thread before the worker starts, so the thread only
        // makes the network call with them.
        final String psp = plugin.getPsp();
        final String pushRegId = plugin.getPushRegId();
        new Thread(new Runnable() {
            @Override
            public void run() {
                OnlyProxy.reportPsp(psp, pushRegId, token);
            }
        }).start();
    }
}
