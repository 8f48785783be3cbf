/*
 * A lazily created singleton whose init builds the crash-reporting plug-in and at once calls its
 * init; with no plug-in configured, nothing is started.
 */
package com.zallazo.sdk.plugin;

import com.zallazo.sdk.IBugly;
import com.zallazo.sdk.base.Constants;
import com.zallazo.sdk.base.PluginFactory;
import com.zallazo.sdk.log.Log;

/**
 * Wrapper over the IBugly crash-reporting plug-in (type 14): init loads it and starts it.
 */
public class OnlyBugly {
    private static OnlyBugly instance = null;

    private IBugly iBugly;

    private OnlyBugly() {
    }

    public static OnlyBugly getInstance() {
        if (instance == null) {
            instance = new OnlyBugly();
        }
        return instance;
    }

    public void init() {
        iBugly = (IBugly) PluginFactory.getInstance().initPlugin(Constants.PLUGIN_TYPE_BUGLY);
        // A null plug-in means the type was missing or failed to build, which PluginFactory has
        // already logged.
        if (iBugly != null) {
            // As for the other plug-ins' init, a failure is logged so the SDK's later plug-ins
            // still start.
            try {
                iBugly.init();
            } catch (Exception e) {
                Log.e("OnlySDK", "Bugly init error:" + e.toString());
            }
        }
    }
}
