package com.zallazo.sdk.plugin;

import com.zallazo.sdk.IPlugin;
import com.zallazo.sdk.UserExtraData;
import com.zallazo.sdk.base.Constants;
import com.zallazo.sdk.base.PluginFactory;
import com.zallazo.sdk.log.Log;

/**
 * Wrapper over the customer-service plug-in (type 15). The service is outside this SDK and has no
 * plug-in interface here: isSupport asks the configured plug-in, and the calls are logged and
 * dropped.
 */
public class OnlyCustomerService {
    private static OnlyCustomerService instance = null;

    private IPlugin plugin;

    private OnlyCustomerService() {
    }

    public static OnlyCustomerService getInstance() {
        if (instance == null) {
            instance = new OnlyCustomerService();
        }
        return instance;
    }

    public void init() {
        plugin = (IPlugin) PluginFactory.getInstance().initPlugin(Constants.PLUGIN_TYPE_CUSTOMER);
    }

    /**
     * False when no plug-in is configured.
     */
    public boolean isSupport(String method) {
        return plugin != null && plugin.isSupportMethod(method);
    }

    public void logout() {
        drop("logout");
    }

    public void openCustomerService(UserExtraData data) {
        drop("openCustomerService");
    }

    private void drop(String method) {
        Log.d("OnlySDK", "OnlyCustomerService." + method + " dropped: "
                + (plugin == null ? "no customer-service plug-in configured" : "the customer-service plug-in has no interface in this SDK"));
    }
}
