/*
 * Opens the service with the role data in a UserExtraData, and offers logout.
 */
package com.zallazo.sdk;

/**
 * Customer-service plug-in (type 15).
 */
public interface ICustomerService extends IPlugin {
    void openCustomerService(UserExtraData data);

    void logout();
}
