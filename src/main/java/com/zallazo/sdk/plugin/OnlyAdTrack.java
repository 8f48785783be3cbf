package com.zallazo.sdk.plugin;

import com.zallazo.sdk.IPlugin;
import com.zallazo.sdk.PayParams;
import com.zallazo.sdk.base.Constants;
import com.zallazo.sdk.base.PluginFactory;
import com.zallazo.sdk.log.Log;

/**
 * Wrapper over the ad-tracking plug-in (type 7). Ad tracking is outside this SDK and has no plug-in
 * interface here, so registrations, logins and payments are logged and dropped.
 */
public class OnlyAdTrack {
    private static OnlyAdTrack instance = null;

    private IPlugin plugin;

    private OnlyAdTrack() {
    }

    public static OnlyAdTrack getInstance() {
        if (instance == null) {
            instance = new OnlyAdTrack();
        }
        return instance;
    }

    public void init() {
        plugin = (IPlugin) PluginFactory.getInstance().initPlugin(Constants.PLUGIN_TYPE_ADTRACK);
    }

    public void reg(String userId) {
        drop("reg");
    }

    public void login(String userId) {
        drop("login");
    }

    public void pay(PayParams data) {
        drop("pay");
    }

    private void drop(String method) {
        Log.d("OnlySDK", "OnlyAdTrack." + method + " dropped: "
                + (plugin == null ? "no ad-track plug-in configured" : "the ad-track plug-in has no interface in this SDK"));
    }
}
