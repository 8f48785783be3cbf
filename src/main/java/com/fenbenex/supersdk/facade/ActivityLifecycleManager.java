/*
 * Forwards the game's application and activity events to the lifecycle module, which is looked up
 * through ConfigReader as an IAppLife. One shared instance holds the module. init or initService
 * must run before events reach it: until then the field is null and every forward is silently
 * dropped, including attach and create events that arrive early. The same happens whenever
 * getModule returned null.
 */
package com.fenbenex.supersdk.facade;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.fenbenex.supersdk.constants.UnifySuperConstants;
import com.fenbenex.supersdk.face.IAppLife;
import com.fenbenex.supersdk.manager.ConfigReader;

/**
 * Hands the game's application and activity events to the lifecycle module (face type 5).
 */
public class ActivityLifecycleManager {
    private static ActivityLifecycleManager instance;
    private IAppLife service;

    /**
     * Created on the first call; later calls return that same instance.
     */
    public static ActivityLifecycleManager getInstance() {
        if (instance == null) {
            instance = new ActivityLifecycleManager();
        }
        return instance;
    }

    public void initService() {
        // The module found is cast to IAppLife, so a module of another type throws
        // ClassCastException here. Calling this again replaces the module that was stored before.
        this.service = (IAppLife) ConfigReader.getInstance().getModule(UnifySuperConstants.TYPE_APPLIFE);
    }

    public void init() {
        initService();
    }

    public void attachBaseContext(Application application, Context context) {
        // This null check repeats in every forward below: with no module, the event is dropped
        // rather than queued.
        if (service != null) {
            service.appAttachBaseContext(application, context);
        }
    }

    public void onAppCreate(Application application) {
        if (service != null) {
            service.appOnCreate(application);
        }
    }

    public void onConfigurationChanged(Application application, Configuration configuration) {
        if (service != null) {
            service.onConfigurationChanged(application, configuration);
        }
    }

    public void onCreate(Activity activity) {
        if (service != null) {
            service.onCreate(activity);
        }
    }

    public void onResume(Activity activity) {
        if (service != null) {
            service.onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        if (service != null) {
            service.onPause(activity);
        }
    }

    public void onStop(Activity activity) {
        if (service != null) {
            service.onStop(activity);
        }
    }

    public void onRestart(Activity activity) {
        if (service != null) {
            service.onRestart(activity);
        }
    }

    public void onStart(Activity activity) {
        if (service != null) {
            service.onStart(activity);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        if (service != null) {
            service.onNewIntent(activity, intent);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (service != null) {
            service.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onDestroy(Activity activity) {
        if (service != null) {
            service.onDestroy(activity);
        }
    }

    public void onBackPressed() {
        if (service != null) {
            service.onBackPressed();
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (service != null) {
            service.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }
}
