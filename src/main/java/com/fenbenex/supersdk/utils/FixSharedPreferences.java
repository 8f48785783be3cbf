/*
 * Persists string, boolean, int and long values in the private SharedPreferences file named by
 * SettingFile, through one process-wide instance. The first getInstance call builds that instance
 * from the Context it is given, and later calls ignore their Context and return the same object.
 * Every save, remove or clear goes through one shared Editor and is committed at once, so the
 * change is written before the method returns. The PATCH_* constants are key names offered for use
 * with these methods; nothing in this class reads them.
 */
package com.fenbenex.supersdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class FixSharedPreferences {
    public static final String PATCH_VERSION_SUPER_UPDATA   = "patch_version_super_updata";
    public static final String PATCH_VERSION_BUILD          = "patch_version_build";
    public static final String PATCH_PATH_NOW               = "patch_path_now";
    public static final String PATCH_PATH_STATUS            = "patch_path_updata_status";
    public static final String PATCH_VERSION_SDK_UPDATA     = "patch_version_sdk_updata";
    public static final String SettingFile                  = "YLFixInfo";

    private static FixSharedPreferences mInstance =null;

    protected SharedPreferences mSettings;
    protected SharedPreferences.Editor mEditor;

    /**
     * The Context is used only to open the file, and the Editor is created once here and reused by
     * every write.
     */
    private FixSharedPreferences(Context context) {
        mSettings = context.getSharedPreferences(SettingFile,Context.MODE_PRIVATE);
        this.mEditor = mSettings.edit();
    }

    public static FixSharedPreferences getInstance(Context context) {
        if (mInstance == null) {
            synchronized (FixSharedPreferences.class) {
                if (mInstance == null) {
                    mInstance = new FixSharedPreferences(context);
                }
            }
        }
        return mInstance;
    }

    public boolean contains(String key) {
        return mSettings.contains(key);
    }

    /**
     * Returns an empty string when the key is absent, and a key stored under another type makes
     * getString throw ClassCastException.
     */
    public String loadKey(String key) {
        return mSettings.getString(key,"");
    }

    public void saveKey(String key, String value) {
        mEditor.putString(key, value);
        mEditor.commit();
    }

    public void removeKey(String key) {
        mEditor.remove(key);
        mEditor.commit();
    }

    public void clearkeys() {
        mEditor.clear();
        mEditor.commit();
    }

    public boolean loadBooleanKey(String key, boolean defValue) {
        return mSettings.getBoolean(key,defValue);
    }

    public void saveBooleanKey(String key, boolean value) {
        mEditor.putBoolean(key, value);
        mEditor.commit();
    }

    public int loadIntKey(String key, int defValue) {
        return mSettings.getInt(key,defValue);
    }

    public void saveIntKey(String key, int value) {
        mEditor.putInt(key, value);
        mEditor.commit();
    }

    public long loadLongKey(String key, long defValue) {
        return mSettings.getLong(key,defValue);
    }

    public void saveLongKey(String key, long value) {
        mEditor.putLong(key, value);
        mEditor.commit();
    }

}
