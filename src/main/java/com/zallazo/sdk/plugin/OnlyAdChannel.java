/*
 * A lazily created singleton that loads the ad-channel plug-in at init and answers getAid and
 * getAidEnc with empty strings; ODAgent's ad info post sends the empty getAid as its aid field.
 */
package com.zallazo.sdk.plugin;

import com.zallazo.sdk.IPlugin;
import com.zallazo.sdk.base.Constants;
import com.zallazo.sdk.base.PluginFactory;

/**
 * Wrapper over the ad-channel plug-in (type 16), the source of the ad attribution id. That service
 * is outside this SDK and has no plug-in interface here, so both ids are "".
 */
public class OnlyAdChannel {
    private static OnlyAdChannel instance = null;

    private IPlugin plugin;

    private OnlyAdChannel() {
    }

    public static OnlyAdChannel getInstance() {
        if (instance == null) {
            instance = new OnlyAdChannel();
        }
        return instance;
    }

    public void init() {
        // plugin is null when type 16 isn't configured or can't be made.
        plugin = (IPlugin) PluginFactory.getInstance().initPlugin(Constants.PLUGIN_TYPE_AD_CHANNEL);
    }

    public String getAid() {
        return "";
    }

    public String getAidEnc() {
        return "";
    }
}
