/*
 * Immutable value object: the constructor stores the order id in a final field, and getOrderID
 * returns that same value unchanged.
 */
package com.zallazo.sdk.verify;

/** An order the Only back end made for a payment (see OnlyProxy.getOrder); the pay uses its id. */
public class OOrder {
    private final String orderID;

    public OOrder(String orderID, String extension, String channelProductId, String currency, int price,
                  String callbackUrl) {
        this.orderID = orderID;
    }

    public String getOrderID() {
        return orderID;
    }
}
