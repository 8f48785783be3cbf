package com.zallazo.sdk.plugin;

import com.zallazo.sdk.IPlugin;
import com.zallazo.sdk.base.Constants;
import com.zallazo.sdk.base.PluginFactory;

/**
 * Wrapper over the download plug-in (type 6). That service is outside this SDK and has no plug-in
 * interface here; the SDK only loads the configured plug-in (if any) at init.
 */
public class OnlyDownload {
    private static OnlyDownload instance = null;

    private IPlugin plugin;

    private OnlyDownload() {
    }

    public static OnlyDownload getInstance() {
        if (instance == null) {
            instance = new OnlyDownload();
        }
        return instance;
    }

    public void init() {
        plugin = (IPlugin) PluginFactory.getInstance().initPlugin(Constants.PLUGIN_TYPE_DOWNLOAD);
    }
}
