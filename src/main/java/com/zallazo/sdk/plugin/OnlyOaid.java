/*
 * A lazily created singleton that loads the OAID plug-in at init; getOaid always returns an empty
 * string, which ODAgent's ad info post sends as its oaid field.
 */
package com.zallazo.sdk.plugin;

import com.zallazo.sdk.IPlugin;
import com.zallazo.sdk.base.Constants;
import com.zallazo.sdk.base.PluginFactory;

/**
 * Wrapper over the OAID plug-in (type 9). The OAID provider is outside this SDK and has no plug-in
 * interface here, so no OAID can be read: getOaid gives "".
 */
public class OnlyOaid {
    private static OnlyOaid instance = null;

    private IPlugin plugin;

    private OnlyOaid() {
    }

    public static OnlyOaid getInstance() {
        if (instance == null) {
            instance = new OnlyOaid();
        }
        return instance;
    }

    public void init() {
        plugin = (IPlugin) PluginFactory.getInstance().initPlugin(Constants.PLUGIN_TYPE_OAID);
    }

    public String getOaid() {
        return "";
    }
}
