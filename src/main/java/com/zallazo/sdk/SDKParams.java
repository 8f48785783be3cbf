/*
 * Wraps a string map of settings in typed lookups. The constructor copies the map, so later
 * changes to the caller's map don't show here. No method changes the copy after construction.
 */
package com.zallazo.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK parameters (assets/only_developer_config.properties), as loaded by PluginFactory.
 */
public class SDKParams {
    private final Map<String, String> values;

    public SDKParams(Map<String, String> values) {
        // A null map throws NullPointerException here, for example when
        // SDKTools.getAssetPropConfig returned null.
        this.values = new HashMap<String, String>(values);
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    /** The value, or null when the key is not set. */
    public String getString(String key) {
        return values.get(key);
    }

    /** The value as an int (trimmed); 0 when the key is not set. Text that is no number throws. */
    public int getInt(String key) {
        String value = values.get(key);
        // For example " 42 " gives 42, while "4.2" or "" throw NumberFormatException.
        return value == null ? 0 : Integer.parseInt(value.trim());
    }

    /** True only for "true" in any case (trimmed). */
    public boolean getBoolean(String key) {
        String value = values.get(key);
        return value != null && Boolean.parseBoolean(value.trim());
    }
}
