/*
 * Stores string, boolean, int and long values in the private SharedPreferences file named by
 * SettingFile, through one shared instance. Each write is committed synchronously through a single
 * reused Editor. PAY_INTERFACE_STATUS is a key name provided for use with these methods; nothing
 * in this class reads it.
 */
package com.fenbenex.supersdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class StatusHelper {
    public static final String SettingFile = "YLStatusHelper";
    public static final String PAY_INTERFACE_STATUS = "pay_interface_status";

    private static StatusHelper mInstance = null;

    protected SharedPreferences mSettings;
    protected SharedPreferences.Editor mEditor;

    private StatusHelper(Context context) {
        mSettings = context.getSharedPreferences(SettingFile, Context.MODE_PRIVATE);
        this.mEditor = mSettings.edit();
    }

    /**
     * Builds the instance from the application Context rather than the one passed in, so the
     * singleton keeps no reference to an Activity; later calls ignore their Context.
     */
    public static StatusHelper getInstance(Context context) {
        if (mInstance == null) {
            synchronized (StatusHelper.class) {
                if (mInstance == null) {
                    mInstance = new StatusHelper(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    public boolean contains(String key) {
        return mSettings.contains(key);
    }

    public String loadKey(String key) {
        return mSettings.getString(key, "");
    }

    public void saveKey(String key, String value) {
        mEditor.putString(key, value);
        mEditor.commit();
    }

    /**
     * Removing an absent key still commits and leaves the stored values unchanged.
     */
    public void removeKey(String key) {
        mEditor.remove(key);
        mEditor.commit();
    }

    public void clearkeys() {
        mEditor.clear();
        mEditor.commit();
    }

    /**
     * The default is returned only when the key is absent, and a value stored under another type
     * throws ClassCastException.
     */
    public boolean loadBooleanKey(String key, boolean defValue) {
        return mSettings.getBoolean(key, defValue);
    }

    public void saveBooleanKey(String key, boolean value) {
        mEditor.putBoolean(key, value);
        mEditor.commit();
    }

    public int loadIntKey(String key, int defValue) {
        return mSettings.getInt(key, defValue);
    }

    public void saveIntKey(String key, int value) {
        mEditor.putInt(key, value);
        mEditor.commit();
    }

    public long loadLongKey(String key, long defValue) {
        return mSettings.getLong(key, defValue);
    }

    public void saveLongKey(String key, long value) {
        mEditor.putLong(key, value);
        mEditor.commit();
    }

}
