/*
 * Builds the back-end request signature by hashing the sorted params plus the app key, using the
 * MD5 helper.
 */
package com.zallazo.sdk.utils;

import com.fenbenex.supersdk.utils.Md5Util;
import com.zallazo.sdk.OnlySDK;

import java.util.Map;
import java.util.TreeMap;

/** MD5 and the request signature of the Only back end. */
public class EncryptUtils {

    /** Lowercase hex MD5 of the UTF-8 bytes of the text. */
    public static String md5(String text) {
        return Md5Util.MD5(text);
    }

    /**
     * md5 of the params in key order as "k1=v1&k2=v2..." (entries with a null value left out)
     * followed directly by the app key (ONLY_APPKEY).
     */
    public static String genSign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap copy sorts keys in String order whatever the caller's map is, and values are
        // joined raw, not URL-encoded. For example, {b=2, a=1, c=null} with app key K gives the
        // md5 of "a=1&b=2K".
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        sb.append(OnlySDK.getInstance().getAppKey());
        return md5(sb.toString());
    }
}
