/* Stand-in for the U8 host framework (com.u8.sdk.U8SDK) that loads a channel plug-in such as TTSDK; not the real library. */
package com.u8.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The host: loads the plug-in class named by the game (its static getInstance()), makes the game's
 * calls on it, records every result the plug-in reports (results()) and hands the game activity's
 * events to the IActivityListener the plug-in set.
 */
public class U8SDK {
    private static U8SDK instance;

    /** Set by the plug-in when it starts the channel's login. */
    public boolean isLogging;

    private final List<CallbackResult> results = new ArrayList<CallbackResult>();
    private IActivityListener activityCallback;
    private Object plugin;
    private Activity activity;
    private SDKConfigData params;

    public static U8SDK getInstance() {
        if (instance == null) {
            instance = new U8SDK();
        }
        return instance;
    }

    /** Loads the plug-in and inits it on the game's activity. */
    public void init(Activity activity, String pluginClass, SDKConfigData params) {
        this.activity = activity;
        this.params = params;
        try {
            plugin = Class.forName(pluginClass).getMethod("getInstance").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("cannot load plug-in " + pluginClass, e);
        }
        call("initSDK", activity, params);
    }

    public SDKConfigData getSDKParams() {
        return params;
    }

    public void login() { call("login", activity, params); }
    public void pay(PayParams order) { call("pay", activity, order); }
    public void submitExtraData(String roleJson) { call("upRoleData", roleJson); }
    public void showCustomer() { call("showCustomer"); }
    public void logout() { call("loginOut"); }
    public void exit() { call("exit"); }
    public void noticeSDK(String json) { call("noticeSDK", json); }

    /** The plug-in's method with this name and argument count. */
    private void call(String name, Object... args) {
        for (Method m : plugin.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                try {
                    m.invoke(plugin, args);
                    return;
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
                            : new IllegalStateException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalStateException("the plug-in has no " + name);
    }

    public void setActivityCallback(IActivityListener callback) {
        activityCallback = callback;
    }

    public synchronized void callbackResult(CallbackResult result) {
        results.add(result);
        System.out.println("[u8 host] heard " + result);
    }

    /** Every result the plug-in reported, oldest first. */
    public synchronized List<CallbackResult> results() {
        return new ArrayList<CallbackResult>(results);
    }

    // The game activity's events, handed to the plug-in's listener.
    public void onResume() { if (activityCallback != null) activityCallback.onResume(); }
    public void onPause() { if (activityCallback != null) activityCallback.onPause(); }
    public void onStart() { if (activityCallback != null) activityCallback.onStart(); }
    public void onStop() { if (activityCallback != null) activityCallback.onStop(); }
    public void onRestart() { if (activityCallback != null) activityCallback.onRestart(); }
    public void onDestroy() { if (activityCallback != null) activityCallback.onDestroy(); }
    public void onBackPressed() { if (activityCallback != null) activityCallback.onBackPressed(); }
    public void dispatchKeyEvent() { if (activityCallback != null) activityCallback.dispatchKeyEvent(); }
    public void onNewIntent(Intent intent) { if (activityCallback != null) activityCallback.onNewIntent(intent); }

    public void onConfigurationChanged(Configuration newConfig) {
        if (activityCallback != null) activityCallback.onConfigurationChanged(newConfig);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallback != null) activityCallback.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallback != null) activityCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
