/*
 * Turns two JSON asset files into SDKConfigData maps and builds the channel modules named in one
 * of them. getModule looks a face type up in the module map, then returns the single cached object
 * for that class name, creating it by reflection on first use. The context comes from init or,
 * failing that, from the first attached activity, and every stored-context read needs it: until
 * one is set those reads return null and getModule returns null.
 */
package com.fenbenex.supersdk.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fenbenex.supersdk.model.SDKConfigData;
import com.fenbenex.supersdk.utils.IOUtils;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads the aggregation config (assets/unify_setting.plugin) and the module map
 * (assets/unify_face.plugin: face type -> class name), and makes the modules. One instance is
 * kept per class, so the bridge serves every face it is named for.
 */
public class ConfigReader {
    private static final String SETTING_FILE = "unify_setting.plugin";
    private static final String FACE_FILE = "unify_face.plugin";
    private static ConfigReader instance;
    private Context context;
    private SDKConfigData faces;
    private final Map<String, Object> modules = new HashMap<>();

    public static ConfigReader getInstance() {
        if (instance == null) {
            instance = new ConfigReader();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    /**
     * Only fills in a missing context, so one set by init is kept; the application context is
     * taken, so no activity is held.
     */
    public void attachActivity(Activity activity) {
        if (context == null) {
            context = activity.getApplicationContext();
        }
    }

    /** The settings, read with the given context, or the stored one when it is null. */
    public SDKConfigData readConfig(Context ctx) {
        return read(ctx != null ? ctx : context, SETTING_FILE);
    }

    /**
     * Unlike readConfig there is no fallback to the stored context, so a null ctx gives null.
     */
    public SDKConfigData loadConfig(Context ctx) {
        return read(ctx, SETTING_FILE);
    }

    /** The module map entry of a face type ("class"), or null when the map has none. */
    public SDKConfigData getConfig(int type) {
        // faces is only set when a read succeeds, so a missing or malformed map file is read again
        // on every later lookup.
        if (faces == null) {
            faces = read(context, FACE_FILE);
        }
        if (faces == null || !faces.contains(String.valueOf(type))) {
            return null;
        }
        // A fresh one-key map is returned, so callers never get the faces map itself.
        SDKConfigData config = new SDKConfigData();
        config.put("class", faces.getString(String.valueOf(type)));
        return config;
    }

    public Object getModule(int type) {
        SDKConfigData config = getConfig(type);
        if (config == null) {
            return null;
        }
        String className = config.getString("class");
        // The lock makes check-and-create atomic, so two threads asking for the same class get one
        // instance; face types that map to the same class name share that object.
        synchronized (modules) {
            Object module = modules.get(className);
            if (module == null) {
                try {
                    Class<?> clazz = Class.forName(className);
                    try {
                        // A static getInstance() is tried first so the module's own singleton is
                        // reused, and invoke(null) relies on that method being static; only a
                        // missing method falls back to the no-arg constructor.
                        module = clazz.getMethod("getInstance").invoke(null);
                    } catch (NoSuchMethodException e) {
                        module = clazz.newInstance();
                    }
                    modules.put(className, module);
                } catch (Exception e) {
                    Log.e("Unify_LOG", "getModule " + type + " " + className + ": " + e);
                }
            }
            return module;
        }
    }

    /** The permissions the game asks for at start ("Permissions", comma separated). */
    public String[] getPermissions(Context ctx) {
        SDKConfigData config = readConfig(ctx);
        if (config == null || TextUtils.isEmpty(config.getString("Permissions"))) {
            return new String[0];
        }
        // The regex also strips spaces around each comma: "a, b ,c" gives "a", "b" and "c".
        return config.getString("Permissions").split("\\s*,\\s*");
    }

    /**
     * Every top-level value is stored as its string form, so 42 becomes "42" and a nested object
     * becomes its JSON text; a null context, a missing file or bad JSON all give null.
     */
    private static SDKConfigData read(Context ctx, String file) {
        if (ctx == null) {
            return null;
        }
        try (InputStream in = ctx.getAssets().open(file)) {
            JSONObject json = new JSONObject(new String(IOUtils.toByteArray(in), "UTF-8"));
            SDKConfigData config = new SDKConfigData();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                config.put(key, json.getString(key));
            }
            return config;
        } catch (Exception e) {
            Log.e("Unify_LOG", "read " + file + ": " + e);
            return null;
        }
    }
}
