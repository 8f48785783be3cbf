/*
 * Keeps a single wrapper whose init asks PluginFactory for the share plug-in and stores whatever
 * it returns, which is null when none is configured.
 */
package com.zallazo.sdk.plugin;

import com.zallazo.sdk.IPlugin;
import com.zallazo.sdk.base.Constants;
import com.zallazo.sdk.base.PluginFactory;

/**
 * Wrapper over the share plug-in (type 4). That service is outside this SDK and has no plug-in
 * interface here; the SDK only loads the configured plug-in (if any) at init.
 */
public class OnlyShare {
    private static OnlyShare instance = null;

    private IPlugin plugin;

    private OnlyShare() {
    }

    /**
     * Created on the first call and shared from then on.
     */
    public static OnlyShare getInstance() {
        if (instance == null) {
            instance = new OnlyShare();
        }
        return instance;
    }

    public void init() {
        plugin = (IPlugin) PluginFactory.getInstance().initPlugin(Constants.PLUGIN_TYPE_SHARE);
    }
}
