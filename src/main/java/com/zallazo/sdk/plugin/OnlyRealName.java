/*
 * Chooses between the real-name plug-in and a local tip dialog. init must be called first to load
 * the plug-in. After that, startRealName forwards every argument to it, and only when none is
 * loaded does it fall back to show, which needs the SDK's context.
 */
package com.zallazo.sdk.plugin;

import android.text.TextUtils;

import com.zallazo.sdk.IRealName;
import com.zallazo.sdk.OnlySDK;
import com.zallazo.sdk.base.Constants;
import com.zallazo.sdk.base.PluginFactory;
import com.zallazo.sdk.log.Log;
import com.zallazo.sdk.utils.TipDialogManager;

/**
 * Wrapper over the real-name plug-in (type 11). The plug-in verifies the player and reports
 * through OnlySDK.onRealNameSuccess / onRealNameFailed; with no plug-in configured the SDK's own
 * tip dialog asks the player to verify. The forbid dialog shows the back end's message.
 */
public class OnlyRealName {
    private static OnlyRealName instance = null;

    private IRealName plugin;

    private OnlyRealName() {
    }

    public static OnlyRealName getInstance() {
        if (instance == null) {
            instance = new OnlyRealName();
        }
        return instance;
    }

    public void init() {
        plugin = (IRealName) PluginFactory.getInstance().initPlugin(Constants.PLUGIN_TYPE_REAL_NAME);
    }

    public void startRealName(int appId, String userId, int age, int forbid, String forbidMsg) {
        Log.d("OnlySDK", "OnlyRealName.startRealName(" + appId + ", " + userId + ", " + age + ", " + forbid + ")");
        if (plugin != null) {
            plugin.startRealName(appId, userId, age, forbid, forbidMsg);
        } else {
            // forbid becomes the tip's code. An empty or null forbidMsg is replaced by the fixed
            // prompt, so the code itself is never shown on this path.
            show(forbid, TextUtils.isEmpty(forbidMsg) ? "请先完成实名认证" : forbidMsg);
        }
    }

    public void forbidDialog(int forbid, String msg) {
        Log.d("OnlySDK", "OnlyRealName.forbidDialog(" + forbid + ", " + msg + ")");
        // Skips the plug-in even when one is loaded; an empty msg makes the tip show the
        // request-failed text with forbid as its code.
        show(forbid, msg);
    }

    private void show(int code, String msg) {
        // Without a context from OnlySDK, nothing is shown and the call is dropped without a log
        // line.
        if (OnlySDK.getInstance().getContext() != null) {
            new TipDialogManager(OnlySDK.getInstance().getContext(), code, msg).showTip();
        }
    }
}
