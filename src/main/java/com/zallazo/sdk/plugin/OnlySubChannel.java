/*
 * Keeps one wrapper that loads the sub-channel plug-in at init and answers sub-channel lookups.
 */
package com.zallazo.sdk.plugin;

import android.content.Context;

import com.zallazo.sdk.IPlugin;
import com.zallazo.sdk.base.Constants;
import com.zallazo.sdk.base.PluginFactory;

/**
 * Wrapper over the sub-channel plug-in (type 17). That service is outside this SDK and has no
 * plug-in interface here, so it gives no sub-channel id (""); OnlySDK.getSubChannel then uses
 * ONLY_SUB_CHANNEL or "".
 */
public class OnlySubChannel {
    private static OnlySubChannel instance = null;

    private IPlugin plugin;

    private OnlySubChannel() {
    }

    public static OnlySubChannel getInstance() {
        if (instance == null) {
            instance = new OnlySubChannel();
        }
        return instance;
    }

    public void init() {
        // Stores the factory's result, null when no plug-in is configured; the lookup below does
        // not depend on it.
        plugin = (IPlugin) PluginFactory.getInstance().initPlugin(Constants.PLUGIN_TYPE_SUB_CHANNEL);
    }

    /**
     * The context is not read, and the answer is the same before and after init.
     */
    public String getSubChannelId(Context context) {
        return "";
    }
}
