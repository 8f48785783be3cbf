/*
 * Holds one response payload: a map of named URLs, a keyInfo bundle and an AuthCenterInfo, all
 * filled in from JSON by Gson.
 */
package com.fenbenex.supersdk.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;

public class AllActionInfo implements Serializable {
    /**
     * Keys and values are whatever the JSON object under urls holds, and getUrls hands back this
     * same map rather than a copy.
     */
    private HashMap<String, String> urls;
    private keyInfo primary_key;

    /**
     * Gson reads this field from the JSON key auth_center_key, while the other two fields use
     * their own names as JSON keys.
     */
    @SerializedName("auth_center_key")
    private AuthCenterInfo authCenterInfo;

    public HashMap<String, String> getUrls() {
        return urls;
    }

    public void setUrls(HashMap<String, String> urls) {
        this.urls = urls;
    }

    public keyInfo getPrimary_key() {
        return primary_key;
    }

    public void setPrimary_key(keyInfo primary_key) {
        this.primary_key = primary_key;
    }

    public AuthCenterInfo getAuthCenterInfo() {
        return authCenterInfo;
    }

    public void setAuthCenterInfo(AuthCenterInfo authCenterInfo) {
        this.authCenterInfo = authCenterInfo;
    }

    @Override
    public String toString() {
        return "AllActionInfo{" +
                "urls=" + urls +
                ", primary_key=" + primary_key +
                ", authCenterInfo=" + authCenterInfo +
                '}';
    }
}
