/*
 * Holds one static call that takes a string and, whatever the string is, ends in an
 * UnsupportedOperationException.
 */
package com.fenbenex.supersdk.utils;

public class ViewContentUtil {

    /**
     * Would reveal the key hidden in KeyConstants.digest. This build does not decode it: the call
     * always throws, and CryptoHelper.buildSecretKey's catch leaves the key null.
     */
    public static String decrypt(String hidden) {
        throw new UnsupportedOperationException("the hidden key is not decoded in this build");
    }
}
