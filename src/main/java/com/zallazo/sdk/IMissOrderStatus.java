/*
 * One callback reports both order numbers with a finished flag.
 */
package com.zallazo.sdk;

/**
 * Answer of OnlySDK.getMissOrderStatus: whether the order is finished.
 */
public interface IMissOrderStatus {
    void onResult(String channelOrderNo, String orderNo, boolean finished);
}
