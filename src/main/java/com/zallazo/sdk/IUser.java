/*
 * Covers login, account switching, logout, exit and several queries. Every method returns void
 * except showAccountCenter, which returns a boolean to its caller.
 */
package com.zallazo.sdk;

/**
 * User plug-in (type 1).
 */
public interface IUser extends IPlugin {
    void login();

    void switchLogin();

    void loginCustom(String customData);

    boolean showAccountCenter();

    void logout();

    void submitExtraData(UserExtraData data);

    void exit();

    void postGiftCode(String code);

    void realNameRegister();

    void queryAntiAddiction();

    void queryProducts();
}
