/*
 * Wraps a String-to-String HashMap of configuration entries with typed getters. The Map
 * constructor copies entries, so later changes to the passed map do not reach this object, while
 * setConfigs and getConfigs share the map itself.
 */
package com.fenbenex.supersdk.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 配置数据模型类
 *
 */
public class SDKConfigData {

    private HashMap<String, String> configs = new HashMap<>();

    public SDKConfigData() {

    }

    public SDKConfigData(Map<String, String> param) {
        this();
        // A null map gives an empty configuration instead of an exception.
        if (null != param) {
            for (String key : param.keySet()) {
                this.put(key, param.get(key));
            }
        }
    }

    public void setConfigs(HashMap<String, String> configs) {
        this.configs = configs;
    }

    public HashMap<String, String> getConfigs() {
        return this.configs;
    }

    public boolean contains(String key) {
        return this.configs.containsKey(key);
    }

    public void put(String key, String value) {
        this.configs.put(key, value);
    }

    public void remove(String key) {
        this.configs.remove(key);
    }

    public String getString(String key) {
        String value = null;
        // A missing key and a key mapped to null both give null.
        if (this.configs.containsKey(key)) {
            value = this.configs.get(key);
        }
        return value;
    }

    public Integer getInt(String key) {
        String value = getString(key);
        // Integer.parseInt throws NumberFormatException for a missing key (null) or a non-decimal
        // value: "12" gives 12, "12a" throws.
        return Integer.parseInt(value);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Order follows HashMap iteration, not insertion order.
        for (String key : this.configs.keySet()) {
            sb.append(key).append("=").append(this.configs.get(key)).append("\n");
        }
        return sb.toString();
    }
}
