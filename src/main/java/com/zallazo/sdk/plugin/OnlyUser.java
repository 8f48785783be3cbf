/*
 * Routes account calls from the SDK to the user plug-in loaded by init. Each account method passes
 * through isInited, which logs an error naming the method and skips the call when nothing is
 * loaded. queryProducts goes through isSupport instead, so it also needs the plug-in to list that
 * method, and it skips without logging.
 */
package com.zallazo.sdk.plugin;

import com.zallazo.sdk.IUser;
import com.zallazo.sdk.StatData;
import com.zallazo.sdk.UserExtraData;
import com.zallazo.sdk.base.Constants;
import com.zallazo.sdk.base.PluginFactory;
import com.zallazo.sdk.log.Log;

/**
 * Wrapper over the IUser plug-in (type 1). Every call does nothing when no user plug-in is
 * configured.
 */
public class OnlyUser {
    private static OnlyUser instance = null;

    private IUser iUser;

    private OnlyUser() {
    }

    public static OnlyUser getInstance() {
        if (instance == null) {
            instance = new OnlyUser();
        }
        return instance;
    }

    public void init() {
        iUser = (IUser) PluginFactory.getInstance().initPlugin(Constants.PLUGIN_TYPE_USER);
    }

    /**
     * False when init has not loaded a plug-in; otherwise whatever the plug-in reports for the
     * name.
     */
    public boolean isSupport(String method) {
        return iUser != null && iUser.isSupportMethod(method);
    }

    public void login() {
        if (isInited("login")) {
            iUser.login();
        }
    }

    /**
     * Login carrying the game's custom data (IUser.loginCustom).
     */
    public void login(String customData) {
        // A miss is logged as login, the same name the plain login uses.
        if (isInited("login")) {
            iUser.loginCustom(customData);
        }
    }

    public void switchLogin() {
        if (isInited("switchLogin")) {
            iUser.switchLogin();
        }
    }

    public void logout() {
        if (isInited("logout")) {
            iUser.logout();
        }
    }

    public void showAccountCenter() {
        if (isInited("showAccountCenter")) {
            iUser.showAccountCenter();
        }
    }

    public void submitExtraData(UserExtraData data) {
        if (isInited("submitExtraData")) {
            iUser.submitExtraData(data);
        }
    }

    /**
     * IUser has no statistics call, so stat data goes nowhere.
     */
    public void stat(StatData data) {
        Log.d("OnlySDK", "OnlyUser.stat dropped: the user plug-in interface has no stat call");
    }

    public void exit() {
        if (isInited("exit")) {
            iUser.exit();
        }
    }

    public void queryProducts() {
        // Unlike the calls above, a missing plug-in here leaves no log line.
        if (isSupport("queryProducts")) {
            iUser.queryProducts();
        }
    }

    /**
     * Returns false and logs at error level for a null plug-in; the method name only labels the
     * log.
     */
    private boolean isInited(String method) {
        if (iUser == null) {
            Log.e("OnlySDK", "OnlyUser." + method + " dropped: no user plug-in configured");
            return false;
        }
        return true;
    }
}
