/*
 * Defines the integer codes 1 through 23, each used once, that identify plugin categories, from
 * user and payment through analytics, ad tracking, real-name checks and HTTP DNS to subscription.
 * Other code can then name a plugin kind by a number instead of a string.
 */
package com.zallazo.sdk.base;

public interface Constants {
    int PLUGIN_TYPE_USER = 1;
    int PLUGIN_TYPE_PAY = 2;
    int PLUGIN_TYPE_PUSH = 3;
    int PLUGIN_TYPE_SHARE = 4;

    int PLUGIN_TYPE_ANALYTICS = 5;
    int PLUGIN_TYPE_DOWNLOAD = 6;
    int PLUGIN_TYPE_ADTRACK = 7;
    int PLUGIN_TYPE_ADVERTISE = 8;
    int PLUGIN_TYPE_OAID = 9;
    int PLUGIN_TYPE_AD_LOG = 10;
    int PLUGIN_TYPE_REAL_NAME = 11;
    int PLUGIN_TYPE_FORBID = 12;
    int PLUGIN_TYPE_REVIEW = 13;
    int PLUGIN_TYPE_BUGLY = 14;
    int PLUGIN_TYPE_CUSTOMER = 15;
    int  PLUGIN_TYPE_AD_CHANNEL = 16;
    int PLUGIN_TYPE_SUB_CHANNEL=17;
    int  PLUGIN_TYPE_PC= 18;
    int  PLUGIN_TYPE_XSDK= 19;
    int  PLUGIN_TYPE_AAID= 20;
    int  PLUGIN_TYPE_HTTP_DNS= 21;
    int  PLUGIN_TYPE_SHORTCUT= 22;
    int  PLUGIN_TYPE_SUBSCRIPTION= 23;

}
