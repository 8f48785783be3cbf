/*
 * Forwards a user id at registration and login, and a PayParams at payment.
 */
package com.zallazo.sdk;

/**
 * Ad-tracking plug-in (type 7): hears registrations, logins and payments.
 */
public interface IAdTrack extends IPlugin {
    void reg(String userId);

    void login(String userId);

    void pay(PayParams data);
}
