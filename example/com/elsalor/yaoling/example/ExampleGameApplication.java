/*
 * Application class for the examples: it passes every application event on to both UnifySuperSDK
 * and OnlySDK. UnifySuperSDK always goes first, and the framework's own step runs before either
 * SDK on attach, create and configuration change.
 */
package com.elsalor.yaoling.example;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.fenbenex.supersdk.api.UnifySuperSDK;
import com.zallazo.sdk.OnlySDK;

/** The example game's Application: hands the application events to UnifySuperSDK and OnlySDK. */
public class ExampleGameApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Both SDKs get the base context right after super, which is the earliest point the
        // application can reach them.
        UnifySuperSDK.appAttachBaseContext(this, base);
        OnlySDK.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        UnifySuperSDK.appOnCreate(this);
        OnlySDK.getInstance().onAppCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        UnifySuperSDK.onConfigurationChanged(this, newConfig);
        OnlySDK.getInstance().onAppConfigurationChanged(this, newConfig);
    }

    @Override
    public void onTerminate() {
        // Only OnlySDK is told of termination, and it is told before super.onTerminate.
        OnlySDK.getInstance().onTerminate();
        super.onTerminate();
    }
}
