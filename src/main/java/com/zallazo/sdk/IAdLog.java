/*
 * Lists the events an ad log plug-in receives, plus two getters that hand text back to the caller.
 */
package com.zallazo.sdk;

/**
 * Ad log plug-in (type 10): hears registrations, orders, roles, purchases and lifecycle.
 */
public interface IAdLog extends IPlugin {
    void init();

    /**
     * Ten positional parameters with three booleans and several Strings side by side, so swapping
     * two neighbours of the same type still compiles.
     */
    void purchase(String goodsType, String goodsName, String goodsId, int count, String payType,
                  String moneyType, boolean isPayed, int amount, String orderId, boolean isLostRate);

    void createOrder(String orderId, int price);

    void createRole(String roleName);

    String getAdsCode();

    String getExtension();

    void register(String userId, String channel, boolean isNewUser, String accountChannelId, boolean isSuccess);

    void setOnResume();

    void setOnPause();

    void setOnDestroy();
}
