/*
 * Keeps one lazily created instance that fetches the subscription plugin from the plugin factory
 * in init and forwards subscription-state queries to it.
 */
package com.zallazo.sdk.plugin;

import com.zallazo.sdk.base.PluginFactory;
import com.zallazo.sdk.extension.ISubscription;
import com.zallazo.sdk.platform.OnlySubscriptionListener;

public class OnlySubscription {
    private static OnlySubscription instance = null;

    private ISubscription iSubscription;

    private OnlySubscription() {
    }

    /**
     * 单例模式，获取实例
     */
    public static OnlySubscription getInstance() {
        if (instance == null)
            instance = new OnlySubscription();
        return instance;
    }

    public void init() {
        iSubscription = (ISubscription) PluginFactory.getInstance().initPlugin(ISubscription.PLUGIN_TYPE);
    }

    public void getSubscriptionState(String productId, OnlySubscriptionListener listener) {
        if (null == iSubscription) {
            // If init was not called or the factory yielded null, the listener is answered at once
            // with -1 through onSuccess, so listener must not be null.
            listener.onSuccess(-1);
        } else {
            iSubscription.getSubscriptionState(productId, listener);
        }
    }
}
