/*
 * Receives the host application's lifecycle as four proxy calls for attach, create, configuration
 * change and terminate. They mirror the Application methods of the same names.
 */
package com.zallazo.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Application proxy listener, made by OnlySDK from the ONLY_APPLICATION_PROXY_NAME and
 * ONLY_GAME_APPLICATION meta-data (a public no-arg constructor is needed).
 */
public interface IApplicationListener {
    void onProxyAttachBaseContext(Context base);

    void onProxyCreate();

    void onProxyConfigurationChanged(Configuration newConfig);

    void onProxyTerminate();
}
