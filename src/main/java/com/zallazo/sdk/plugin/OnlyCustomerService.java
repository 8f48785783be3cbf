/*
 * A lazily created singleton over the customer-service plug-in made at init. isSupport reports
 * whether the plug-in handles a named method; logout forwards straight to it, and
 * openCustomerService forwards the player's extra data to it.
 */
package com.zallazo.sdk.plugin;

import com.zallazo.sdk.ICustomerService;
import com.zallazo.sdk.UserExtraData;
import com.zallazo.sdk.base.Constants;
import com.zallazo.sdk.base.PluginFactory;

/**
 * Wrapper over the customer-service plug-in (type 15). Callers ask isSupport first, so the calls
 * below reach a configured plug-in.
 */
public class OnlyCustomerService {
    private static OnlyCustomerService instance = null;

    private ICustomerService plugin;

    private OnlyCustomerService() {
    }

    public static OnlyCustomerService getInstance() {
        if (instance == null) {
            instance = new OnlyCustomerService();
        }
        return instance;
    }

    public void init() {
        plugin = (ICustomerService) PluginFactory.getInstance().initPlugin(Constants.PLUGIN_TYPE_CUSTOMER);
    }

    /**
     * False when no plug-in is configured.
     */
    public boolean isSupport(String method) {
        // Null is tested first, so an unconfigured type answers false for every method name
        // without touching the plug-in.
        return plugin != null && plugin.isSupportMethod(method);
    }

    public void logout() {
        plugin.logout();
    }

    public void openCustomerService(UserExtraData data) {
        plugin.openCustomerService(data);
    }
}
