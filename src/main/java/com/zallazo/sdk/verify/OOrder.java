package com.zallazo.sdk.verify;

/** An order the Only back end made for a payment (see OnlyProxy.getOrder). */
public class OOrder {
    private final String orderID;
    private final String extension;
    private final String channelProductId;
    private final String currency;
    private final int price;
    private final String callbackUrl;

    public OOrder(String orderID, String extension, String channelProductId, String currency, int price,
                  String callbackUrl) {
        this.orderID = orderID;
        this.extension = extension;
        this.channelProductId = channelProductId;
        this.currency = currency;
        this.price = price;
        this.callbackUrl = callbackUrl;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getExtension() {
        return extension;
    }

    public String getChannelProductId() {
        return channelProductId;
    }

    public String getCurrency() {
        return currency;
    }

    public int getPrice() {
        return price;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }
}
