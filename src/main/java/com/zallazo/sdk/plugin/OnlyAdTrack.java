/*
 * A lazily created singleton that forwards reg, login and pay to the plug-in made at init. Each
 * call first passes through isInited, which logs the method name and skips the call while the
 * plug-in is null.
 */
package com.zallazo.sdk.plugin;

import com.zallazo.sdk.IAdTrack;
import com.zallazo.sdk.PayParams;
import com.zallazo.sdk.base.Constants;
import com.zallazo.sdk.base.PluginFactory;
import com.zallazo.sdk.log.Log;

/**
 * Wrapper over the ad-tracking plug-in (type 7): registrations, logins and payments go to it; with
 * no plug-in configured they are logged and dropped.
 */
public class OnlyAdTrack {
    private static OnlyAdTrack instance = null;

    private IAdTrack plugin;

    private OnlyAdTrack() {
    }

    public static OnlyAdTrack getInstance() {
        if (instance == null) {
            instance = new OnlyAdTrack();
        }
        return instance;
    }

    public void init() {
        // plugin is null when the type isn't configured or fails to build, and also before init
        // runs, so events sent earlier are dropped.
        plugin = (IAdTrack) PluginFactory.getInstance().initPlugin(Constants.PLUGIN_TYPE_ADTRACK);
    }

    public void reg(String userId) {
        if (isInited("reg")) {
            plugin.reg(userId);
        }
    }

    public void login(String userId) {
        if (isInited("login")) {
            plugin.login(userId);
        }
    }

    public void pay(PayParams data) {
        if (isInited("pay")) {
            plugin.pay(data);
        }
    }

    private boolean isInited(String method) {
        if (plugin == null) {
            Log.d("OnlySDK", "OnlyAdTrack." + method + " dropped: no ad-track plug-in configured");
            return false;
        }
        return true;
    }
}
