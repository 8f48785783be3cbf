/*
 * A lazily created singleton whose getAaid always returns an empty string, so callers that include
 * the id send an empty value.
 */
package com.zallazo.sdk.plugin;

/**
 * Source of the Google advertising id (plug-in type 20). Google's ad-id service is outside this SDK
 * and has no plug-in interface here, so getAaid gives "".
 */
public class OnlyAaid {
    private static OnlyAaid instance = null;

    private OnlyAaid() {
    }

    public static OnlyAaid getInstance() {
        if (instance == null) {
            instance = new OnlyAaid();
        }
        return instance;
    }

    public String getAaid() {
        return "";
    }
}
