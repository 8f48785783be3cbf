/*
 * Declares plugin type 23 and a per-product subscription-state query answered through
 * OnlySubscriptionListener.
 */
package com.zallazo.sdk.extension;

import com.zallazo.sdk.platform.OnlySubscriptionListener;

/**
 * subscription interface .
 */
public interface ISubscription {
    int PLUGIN_TYPE = 23;

    void getSubscriptionState(String productId, final OnlySubscriptionListener subscriptionListener);
}
