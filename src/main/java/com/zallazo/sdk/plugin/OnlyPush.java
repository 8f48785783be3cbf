package com.zallazo.sdk.plugin;

import com.zallazo.sdk.IPlugin;
import com.zallazo.sdk.base.Constants;
import com.zallazo.sdk.base.PluginFactory;
import com.zallazo.sdk.log.Log;
import com.zallazo.sdk.verify.OToken;

/**
 * Wrapper over the push plug-in (type 3). The push service is outside this SDK and has no plug-in
 * interface here, so the wrapper only knows whether a plug-in is configured; its calls are logged
 * and dropped.
 */
public class OnlyPush {
    private static OnlyPush instance = null;

    private IPlugin plugin;

    private OnlyPush() {
    }

    public static OnlyPush getInstance() {
        if (instance == null) {
            instance = new OnlyPush();
        }
        return instance;
    }

    public void init() {
        plugin = (IPlugin) PluginFactory.getInstance().initPlugin(Constants.PLUGIN_TYPE_PUSH);
    }

    /**
     * True when a push plug-in is configured and loaded.
     */
    public boolean isPluginInited() {
        return plugin != null;
    }

    /**
     * The psp and push registration id come from the push plug-in, so nothing can be reported
     * without one.
     */
    public void reportPsp(OToken token) {
        drop("reportPsp");
    }

    private void drop(String method) {
        Log.d("OnlySDK", "OnlyPush." + method + " dropped: "
                + (plugin == null ? "no push plug-in configured" : "the push plug-in has no interface in this SDK"));
    }
}
