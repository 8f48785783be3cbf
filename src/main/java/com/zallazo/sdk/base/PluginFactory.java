/*
 * Maps plug-in type codes to class names read from an asset properties file and builds plug-in
 * instances by reflection on demand. The OnlyXxx wrappers call initPlugin with their type code and
 * cast the result. loadPluginInfo must run before initPlugin, since until then no type is
 * configured and every wrapper gets null. The same class also loads the developer config into
 * SDKParams and reads the app's manifest meta-data.
 */
package com.zallazo.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.zallazo.sdk.OnlySDK;
import com.zallazo.sdk.SDKParams;
import com.zallazo.sdk.SDKTools;
import com.zallazo.sdk.log.Log;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Makes the plug-ins named by assets/only_plugin_config.properties (lines "type code=class name",
 * type codes in Constants) and reads the SDK params (assets/only_developer_config.properties).
 */
public class PluginFactory {
    private static final String PLUGIN_CONFIG = "only_plugin_config.properties";
    private static final String DEVELOPER_CONFIG = "only_developer_config.properties";

    private static PluginFactory instance;

    /** Plug-in type code -> class name. */
    private final Map<Integer, String> supportedPlugins = new HashMap<Integer, String>();

    private PluginFactory() {
    }

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    /** Reads the plug-in config, replacing what was read before. */
    public void loadPluginInfo(Context context) {
        // Cleared first, so a type dropped from the config no longer resolves; if the file can't
        // be read, the map stays empty.
        supportedPlugins.clear();
        Map<String, String> config = SDKTools.getAssetPropConfig(context, PLUGIN_CONFIG);
        if (config == null) {
            return;
        }
        for (Map.Entry<String, String> entry : config.entrySet()) {
            try {
                // Key and value are both trimmed: " 7 " = "Foo " gives type 7 mapped to "Foo". A
                // bad key is logged and skipped without stopping the other lines. Two keys that
                // parse to the same code, such as "7" and "07", leave whichever is visited last.
                setPlugin(Integer.parseInt(entry.getKey().trim()), entry.getValue());
            } catch (NumberFormatException e) {
                Log.e("OnlySDK", "plug-in config: bad type code " + entry.getKey());
            }
        }
    }

    /**
     * Names the class of a plug-in type, as a line of the plug-in config does (an empty or null
     * name removes the type). Tests use it to put a stand-in plug-in in after loadPluginInfo.
     */
    public void setPlugin(int type, String className) {
        // A whitespace-only name counts as empty, so "  " removes the type rather than storing a
        // blank class name.
        if (className == null || className.trim().length() == 0) {
            supportedPlugins.remove(type);
        } else {
            supportedPlugins.put(type, className.trim());
        }
    }

    /**
     * A new plug-in of the type: a public (Activity) constructor gets OnlySDK's activity; else the
     * public no-arg constructor is used. Null when the type isn't configured or the class can't be
     * made (logged).
     */
    public Object initPlugin(int type) {
        String className = supportedPlugins.get(type);
        if (className == null) {
            Log.d("OnlySDK", "plug-in type " + type + " is not configured");
            return null;
        }
        try {
            Class<?> clazz = Class.forName(className);
            try {
                // getConstructor finds only a public constructor whose single parameter is
                // declared exactly as Activity; a (Context) constructor is not matched, so the
                // no-arg one is tried.
                Constructor<?> withActivity = clazz.getConstructor(Activity.class);
                return withActivity.newInstance(OnlySDK.getInstance().getContext());
            } catch (NoSuchMethodException ignored) {
                // no (Activity) constructor
            }
            // Reached when there is no (Activity) constructor. If there is no public no-arg one
            // either, the NoSuchMethodException goes to the catch below and null is returned.
            return clazz.getConstructor().newInstance();
        } catch (Throwable e) {
            Log.e("OnlySDK", "make plug-in type " + type + " (" + className + ") failed", e);
            return null;
        }
    }

    /** The SDK params, or null when the developer config can't be read. */
    public SDKParams getSDKParams(Context context) {
        Map<String, String> config = SDKTools.getAssetPropConfig(context, DEVELOPER_CONFIG);
        return config == null ? null : new SDKParams(config);
    }

    /** The application's meta-data; an empty Bundle when it has none. */
    public Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A Bundle is returned even when the app has no meta-data or the package lookup fails,
            // so callers can read keys without a null check.
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (Exception e) {
            Log.e("OnlySDK", "read meta-data failed: " + e);
        }
        return new Bundle();
    }
}
