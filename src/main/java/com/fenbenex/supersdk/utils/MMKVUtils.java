/*
 * Wraps a single MMKV store opened in multi-process mode, so values written here are visible to
 * other processes that use the same default store. getInstance creates both the wrapper and the
 * store on first use. The static methods use that store directly, so getInstance must have run
 * once before encodeSet, encodeParcelable, removeKey or clearAll, or they hit a null store. The
 * readers return fixed fallbacks for missing keys: 0, false, an empty string or an empty set.
 */
package com.fenbenex.supersdk.utils;

import android.os.Parcelable;

import com.tencent.mmkv.MMKV;

import java.util.Collections;
import java.util.Set;

public class MMKVUtils {

    private static MMKVUtils mInstance = null;
    private static MMKV mv = null;

    public static MMKVUtils getInstance() {
        //多线程安全的单例模式
        if (mInstance == null) {
            synchronized (MMKVUtils.class) {//保证异步处理安全操作。
                if (mInstance == null) {//避免重复创建
                    mInstance = new MMKVUtils();
                }
            }
        }
        // The store is checked apart from the wrapper instance and opened only once, and the null
        // second argument passes no crypt key.
        if(mv == null){
            // 设置存储模式为多进程
            mv = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE,null);
        }
        return mInstance;
    }

    /**
     * 存储方法
     */
    public  void encode(String key, Object value) {
        // Dispatches on the runtime type so each value uses MMKV's matching typed encode. Any
        // other type is stored as its toString() text, and a null value throws
        // NullPointerException at that call.
        if (value instanceof String) {
            mv.encode(key, (String) value);
        } else if (value instanceof Integer) {
            mv.encode(key, (Integer) value);
        }else if (value instanceof Boolean) {
            mv.encode(key, (Boolean) value);
        }else if (value instanceof Float) {
            mv.encode(key, (Float) value);
        }else if (value instanceof Long) {
            mv.encode(key, (Long) value);
        }else if (value instanceof Double) {
            mv.encode(key, (Double) value);
        }else if (value instanceof byte[]) {
            mv.encode(key, (byte[]) value);
        }else {
            mv.encode(key, value.toString());
        }
    }

    /**
     * 存储Set对象
     */
    public static void encodeSet(String key, Set<String> value) {
        mv.encode(key, value);
    }

    /**
     * 存储Parcelable对象
     */
    public static void encodeParcelable(String key, Parcelable value) {
        mv.encode(key, value);
    }

    /**
     * 取出Int对象
     */
    public  Integer decodeInt(String key){
        return mv.decodeInt(key,0);
    }

    /**
     * 取出Double对象
     */
    public  Double decodeDouble(String key){
        return mv.decodeDouble(key,0);
    }

    /**
     * 取出Long对象
     */
    public  Long decodeLong(String key){
        return mv.decodeLong(key,0);
    }

    /**
     * 取出Boolean对象
     */
    public  Boolean decodeBoolean(String key){
        return mv.decodeBool(key,false);
    }

    /**
     * 取出Float对象
     */
    public  Float decodeFloat(String key){
        return mv.decodeFloat(key,0);
    }

    /**
     * 取出bytes对象
     */
    public  byte[] decodeBytes(String key){
        // Unlike the other readers, this one passes no fallback value.
        return mv.decodeBytes(key);
    }

    /**
     * 取出String对象
     */
    public  String decodeString(String key){
        return mv.decodeString(key, "");
    }

    /**
     * 取出set对象
     */
    public  Set<String> decodeStringSet(String key){
        // Missing keys return the shared immutable empty set, so a caller that wants to add
        // elements must copy it first.
        return mv.decodeStringSet(key, Collections.<String>emptySet());
    }

    /**
     * 取出Parcelable对象
     */
    public  <T extends Parcelable> T decodeParcelable(String key, Class<T> clz){
        return mv.decodeParcelable(key, clz);
    }

    /**
     * 根据key删除储存的数据
     */
    public static void removeKey(String key){
        mv.removeValueForKey(key);
    }

    /**
     * 清除全部数据
     */
    public static void clearAll(){
        mv.clearAll();
    }
}
