/*
 * Reads and writes values in the SDK's single private preferences file, and reads int meta-data
 * through PluginFactory.
 */
package com.zallazo.sdk.utils;

import com.zallazo.sdk.base.PluginFactory;
import android.content.Context;
import android.content.SharedPreferences;

/** Key/value store of the SDK (one SharedPreferences file) and the int meta-data reader. */
public class XGUtils {
    private static final String PREFS = "only_sdk_prefs";

    /** 1: a login token is held for XLoginActivity instead of going to the game directly. */
    public static int XSwitch = 0;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The saved text, or "" when none is saved. */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // commit writes to disk before returning, so the value is on storage when the call ends;
        // its success flag is not checked.
        prefs(context).edit().putString(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    /** The saved int, or 0 when none is saved. */
    public static int getInteger(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void putInteger(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }

    /** An int from the application's meta-data, or 0 when missing or unreadable. */
    public static int getMateDataInt(Context context, String key) {
        // Bundle.getInt gives 0 both for a missing key and for a value of another type.
        return PluginFactory.getInstance().getMetaData(context).getInt(key, 0);
    }
}
