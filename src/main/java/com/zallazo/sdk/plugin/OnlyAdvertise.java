package com.zallazo.sdk.plugin;

import com.zallazo.sdk.AdvertiseEntity;
import com.zallazo.sdk.IPlugin;
import com.zallazo.sdk.base.Constants;
import com.zallazo.sdk.base.PluginFactory;
import com.zallazo.sdk.log.Log;

/**
 * Wrapper over the advertising (video ad) plug-in (type 8). The ad service is outside this SDK and
 * has no plug-in interface here: isSupport asks the configured plug-in, and loadVideo is logged and
 * dropped.
 */
public class OnlyAdvertise {
    private static OnlyAdvertise instance = null;

    private IPlugin plugin;

    private OnlyAdvertise() {
    }

    public static OnlyAdvertise getInstance() {
        if (instance == null) {
            instance = new OnlyAdvertise();
        }
        return instance;
    }

    public void init() {
        plugin = (IPlugin) PluginFactory.getInstance().initPlugin(Constants.PLUGIN_TYPE_ADVERTISE);
    }

    /**
     * False when no plug-in is configured.
     */
    public boolean isSupport(String method) {
        return plugin != null && plugin.isSupportMethod(method);
    }

    public void loadVideo(AdvertiseEntity entity) {
        Log.d("OnlySDK", "OnlyAdvertise.loadVideo dropped: "
                + (plugin == null ? "no advertise plug-in configured" : "the advertise plug-in has no interface in this SDK"));
    }
}
