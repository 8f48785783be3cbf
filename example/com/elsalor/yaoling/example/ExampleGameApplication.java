package com.elsalor.yaoling.example;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.fenbenex.supersdk.api.UnifySuperSDK;

/** The example game's Application: hands the application events to UnifySuperSDK. */
public class ExampleGameApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        UnifySuperSDK.appAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        UnifySuperSDK.appOnCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        UnifySuperSDK.onConfigurationChanged(this, newConfig);
    }
}
