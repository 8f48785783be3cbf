/*
 * Callback receiving a subscription state as an int on success.
 */
package com.zallazo.sdk.platform;

/**
 * Subscription Listener.
 */

public interface OnlySubscriptionListener {
    void onSuccess(int pSubscriptionState);
}
