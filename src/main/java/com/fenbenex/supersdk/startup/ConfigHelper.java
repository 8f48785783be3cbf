/*
 * Offers one static decrypt call that never returns a value: whatever it is given, it throws
 * UnsupportedOperationException, so every caller must catch it.
 */
package com.fenbenex.supersdk.startup;

/**
 * Reads the config's PKey. The key is hidden in the config and is not decoded in this build:
 * decrypt refuses, and ChannelConfig then uses an empty PKEY.
 */
public class ConfigHelper {

    public static String decrypt(String value) throws Exception {
        throw new UnsupportedOperationException("the config's hidden PKey is not decoded in this build");
    }
}
