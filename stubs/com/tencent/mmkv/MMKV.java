/*
 * Stand-in for Tencent MMKV (com.tencent.mmkv.MMKV): the served AAR's native library cannot load on
 * a JVM, so this keeps the values in SharedPreferences. Not the real library.
 */
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import java.util.HashSet;
import java.util.Set;

/**
 * Values keep their own type (doubles as their long bits, byte arrays and Parcelables as Base64
 * text); a decode that finds another type or nothing returns the default.
 */
public class MMKV {
    public static final int MULTI_PROCESS_MODE = 2;

    private final SharedPreferences prefs;

    private MMKV(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /** The default store ("mmkv.default") of the running application. cryptKey is not applied. */
    @SuppressWarnings("deprecation")
    public static MMKV defaultMMKV(int mode, String cryptKey) {
        // No MMKV.initialize call is needed first, because the store is found through the running
        // application; MMKV itself throws IllegalStateException from defaultMMKV when initialize
        // has not been called.
        Context app;
        try {
            app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("MMKV: no application context", e);
        }
        if (app == null) throw new IllegalStateException("MMKV: no application is running");
        // MODE_MULTI_PROCESS only reloads the preferences file when getSharedPreferences is called
        // and takes no locks, so writes from two processes can overwrite each other; MMKV's
        // MULTI_PROCESS_MODE coordinates access with file locks.
        int prefsMode = mode == MULTI_PROCESS_MODE ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE;
        // Values are kept here as plain preference entries, while MMKV encrypts the store when
        // given a non-null cryptKey.
        return new MMKV(app.getSharedPreferences("mmkv.default", prefsMode));
    }

    public boolean encode(String key, String value) { return prefs.edit().putString(key, value).commit(); }
    public boolean encode(String key, int value) { return prefs.edit().putInt(key, value).commit(); }
    public boolean encode(String key, boolean value) { return prefs.edit().putBoolean(key, value).commit(); }
    public boolean encode(String key, float value) { return prefs.edit().putFloat(key, value).commit(); }
    public boolean encode(String key, long value) { return prefs.edit().putLong(key, value).commit(); }
    public boolean encode(String key, Set<String> value) { return prefs.edit().putStringSet(key, value).commit(); }

    public boolean encode(String key, double value) {
        return prefs.edit().putLong(key, Double.doubleToRawLongBits(value)).commit();
    }

    public boolean encode(String key, byte[] value) {
        return encode(key, value == null ? null : Base64.encodeToString(value, Base64.NO_WRAP));
    }

    /** Marshals the object with Parcel; decodeParcelable rebuilds it with the class's CREATOR. */
    public boolean encode(String key, Parcelable value) {
        if (value == null) return encode(key, (String) null);
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            return encode(key, parcel.marshall());
        } finally {
            parcel.recycle();
        }
    }

    public int decodeInt(String key, int def) {
        Object v = get(key);
        return v instanceof Integer ? (Integer) v : def;
    }

    public long decodeLong(String key, long def) {
        Object v = get(key);
        return v instanceof Long ? (Long) v : def;
    }

    public boolean decodeBool(String key, boolean def) {
        Object v = get(key);
        return v instanceof Boolean ? (Boolean) v : def;
    }

    public float decodeFloat(String key, float def) {
        Object v = get(key);
        return v instanceof Float ? (Float) v : def;
    }

    public double decodeDouble(String key, double def) {
        Object v = get(key);
        return v instanceof Long ? Double.longBitsToDouble((Long) v) : def;
    }

    public String decodeString(String key, String def) {
        Object v = get(key);
        return v instanceof String ? (String) v : def;
    }

    public byte[] decodeBytes(String key) {
        String v = decodeString(key, null);
        return v == null ? null : Base64.decode(v, Base64.NO_WRAP);
    }

    @SuppressWarnings("unchecked")
    public Set<String> decodeStringSet(String key, Set<String> def) {
        Object v = get(key);
        return v instanceof Set ? new HashSet<>((Set<String>) v) : def;
    }

    @SuppressWarnings("unchecked")
    public <T extends Parcelable> T decodeParcelable(String key, Class<T> clz) {
        byte[] bytes = decodeBytes(key);
        if (bytes == null) return null;
        Parcelable.Creator<T> creator;
        try {
            creator = (Parcelable.Creator<T>) clz.getField("CREATOR").get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clz + " has no public CREATOR", e);
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    public void removeValueForKey(String key) {
        prefs.edit().remove(key).commit();
    }

    public void clearAll() {
        prefs.edit().clear().commit();
    }

    private Object get(String key) {
        return prefs.getAll().get(key);
    }
}
