/*
 * A lazily created singleton that loads the forbid plug-in at init and, when asked, shows a tip
 * dialog built from the forbid value and the message on OnlySDK's current context.
 */
package com.zallazo.sdk.plugin;

import com.zallazo.sdk.IPlugin;
import com.zallazo.sdk.OnlySDK;
import com.zallazo.sdk.base.Constants;
import com.zallazo.sdk.base.PluginFactory;
import com.zallazo.sdk.log.Log;
import com.zallazo.sdk.utils.TipDialogManager;

/**
 * Wrapper over the play-time forbid plug-in (type 12). The forbid dialog is the SDK's own tip
 * dialog with the back end's message.
 */
public class OnlyForbid {
    private static OnlyForbid instance = null;

    private IPlugin plugin;

    private OnlyForbid() {
    }

    public static OnlyForbid getInstance() {
        if (instance == null) {
            instance = new OnlyForbid();
        }
        return instance;
    }

    public void init() {
        plugin = (IPlugin) PluginFactory.getInstance().initPlugin(Constants.PLUGIN_TYPE_FORBID);
    }

    public void forbidDialog(int forbid, long forbidTime, String msg) {
        Log.d("OnlySDK", "OnlyForbid.forbidDialog(" + forbid + ", " + forbidTime + ", " + msg + ")");
        // With no context yet, the request is only logged and no dialog is shown.
        if (OnlySDK.getInstance().getContext() != null) {
            new TipDialogManager(OnlySDK.getInstance().getContext(), forbid, msg).showTip();
        }
    }
}
