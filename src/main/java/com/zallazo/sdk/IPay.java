/*
 * One call hands the game's PayParams to the plug-in.
 */
package com.zallazo.sdk;

/**
 * Pay plug-in (type 2).
 */
public interface IPay extends IPlugin {
    void pay(PayParams data);
}
