/*
 * Declares the callbacks a collector implementation must provide. They fall into groups:
 * application and SDK start-up, account events with success flags, purchases and orders, activity
 * resume and pause, retention milestones, and role submission. Every method is abstract, so an
 * implementation must supply all of them, even those it ignores. Adding a method here breaks every
 * implementation.
 */
package com.norlatro.messagecollect.collect;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/** An ad-attribution collector that the collect host creates by class name and feeds the game's events. */
public interface CollectInterface {
    void onAppCreate(Application application);

    void init(Context context, String channelId, String key, String version);

    void setUserUniqueID(String userId);

    void onEventRegister(String username, boolean success);

    void onEventLogin(String username, boolean success);

    void onEventPurchase(String chargeAccount, String role, String server, int xy, String orderMoney,
                         boolean success, int activity, String extra);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onOrderSubmit(int price);

    void onAppActive(Context context);

    void on24hStay();

    void onNextDayStay();

    void on2dayStay();

    void on3dayStay();

    void on4dayStay();

    void on5dayStay();

    void on6dayStay();

    void onWeekStay();

    void on14dayStay();

    void on30dayStay();

    void submitRoleInfo(int type, String serverId, String serverName);

    void onLogout();

    void onRegisterClick();
}
