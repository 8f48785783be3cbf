/*
 * A lazily created singleton whose init asks PluginFactory for type 5 and keeps the result in
 * plugin; that is null when the type isn't configured or can't be built.
 */
package com.zallazo.sdk.plugin;

import com.zallazo.sdk.IPlugin;
import com.zallazo.sdk.base.Constants;
import com.zallazo.sdk.base.PluginFactory;

/**
 * Wrapper over the analytics plug-in (type 5). That service is outside this SDK and has no plug-in
 * interface here; the SDK only loads the configured plug-in (if any) at init.
 */
public class OnlyAnalytics {
    private static OnlyAnalytics instance = null;

    private IPlugin plugin;

    private OnlyAnalytics() {
    }

    public static OnlyAnalytics getInstance() {
        if (instance == null) {
            instance = new OnlyAnalytics();
        }
        return instance;
    }

    public void init() {
        plugin = (IPlugin) PluginFactory.getInstance().initPlugin(Constants.PLUGIN_TYPE_ANALYTICS);
    }
}
