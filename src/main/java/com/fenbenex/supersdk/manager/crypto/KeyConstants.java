/*
 * Holds the string parts that CryptoHelper.buildSecretKey joins into a key; the two non-final
 * fields can be reassigned at runtime before that call.
 */
package com.fenbenex.supersdk.manager.crypto;

/**
 * 密钥类
 *
 */
public class KeyConstants {

    public static final String keyPrefix = "op8r";
    public static final String digest= "1dfe14597699dbce1c197f33a6683545c0028680b4856fcf94420928924a4bd5";
    public static String encryptedSuffix = "YOUR_PRIVATE_KEY_SUFFIX";
    public static String privateKeyBase64 = "YOUR_PRIVATE_KEY_BASE64";
}
