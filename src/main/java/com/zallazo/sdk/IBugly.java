/*
 * Exposes only init, which takes no arguments and returns nothing.
 */
package com.zallazo.sdk;

/**
 * Crash reporting plug-in (type 14).
 */
public interface IBugly extends IPlugin {
    void init();
}
