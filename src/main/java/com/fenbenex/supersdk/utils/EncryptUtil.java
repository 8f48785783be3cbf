/*
 * Encrypts and decrypts strings with a javax.crypto Cipher whose algorithm, transformation, text
 * encoding, key and IV are all read from MMKV through MMKVUtils on every call. There are two
 * key/IV pairs: the AllInterface methods use the entries ending in _All, and encrypt and decrypt
 * use the entries ending in _General_Super_KuLong. Each encrypt method returns Base64 text that
 * its matching decrypt method reverses. The MMKV entries must be stored before any call, because
 * decodeString returns an empty string for a missing key.
 */
package com.fenbenex.supersdk.utils;

import com.pudding.channel.douyin.BASE64Decoder;
import com.pudding.channel.douyin.BASE64Encoder;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtil {


    /**
     * The text is turned into bytes in the stored encoding, and the key and IV bytes come from
     * their stored strings in that same encoding. The cipher is then set up for encryption and one
     * doFinal runs over the whole input. The key and IV lengths must suit the stored algorithm and
     * mode, or init throws InvalidKeyException or InvalidAlgorithmParameterException.
     */
    public static String encryptAllInterface(String content) throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] contentBytes = content.getBytes(MMKVUtils.getInstance().decodeString("String_Encode"));
        byte[] keyBytes = MMKVUtils.getInstance().decodeString("String_VIPARA_All").getBytes(MMKVUtils.getInstance().decodeString("String_Encode"));
        SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, MMKVUtils.getInstance().decodeString("String_EncryptAlg"));
        Cipher cipher = Cipher.getInstance(MMKVUtils.getInstance().decodeString("String_CipherMode"));
        byte[] initParam = MMKVUtils.getInstance().decodeString("String_iv_key_All").getBytes(MMKVUtils.getInstance().decodeString("String_Encode"));
        IvParameterSpec ivParameterSpec = new IvParameterSpec(initParam);
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
        byte[] encrypted = cipher.doFinal(contentBytes);
        // Removes every whitespace character, and any '*', from the encoded text, so the result is
        // one unbroken line whatever wrapping the encoder applies.
        return base64Encode(encrypted).replaceAll("[\\s*\t\n\r]", "");
    }

    /**
     * Reverses encryptAllInterface: it Base64-decodes the text, decrypts it with the same _All key
     * and IV, and builds the string in the stored encoding. Input that was not made with the same
     * key, IV and mode can make doFinal throw or return wrong text.
     */
    public static String decryptAllInterface(String content) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] encrypted = base64Decode(content);
        byte[] keyBytes = MMKVUtils.getInstance().decodeString("String_VIPARA_All").getBytes(MMKVUtils.getInstance().decodeString("String_Encode"));
        SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, MMKVUtils.getInstance().decodeString("String_EncryptAlg"));
        Cipher cipher = Cipher.getInstance(MMKVUtils.getInstance().decodeString("String_CipherMode"));
        byte[] initParam = MMKVUtils.getInstance().decodeString("String_iv_key_All").getBytes(MMKVUtils.getInstance().decodeString("String_Encode"));
        IvParameterSpec ivParameterSpec = new IvParameterSpec(initParam);
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
        byte[] decrypted = cipher.doFinal(encrypted);
        return new String(decrypted, MMKVUtils.getInstance().decodeString("String_Encode"));
    }

    /**
     * Takes the same steps as encryptAllInterface but with the _General_Super_KuLong key and IV
     * entries, so its output pairs with decrypt rather than with decryptAllInterface.
     */
    public static String encrypt(String content) throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] contentBytes = content.getBytes(MMKVUtils.getInstance().decodeString("String_Encode"));
        byte[] keyBytes = MMKVUtils.getInstance().decodeString("String_VIPARA_General_Super_KuLong").getBytes(MMKVUtils.getInstance().decodeString("String_Encode"));
        SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, MMKVUtils.getInstance().decodeString("String_EncryptAlg"));
        Cipher cipher = Cipher.getInstance(MMKVUtils.getInstance().decodeString("String_CipherMode"));
        byte[] initParam = MMKVUtils.getInstance().decodeString("String_iv_key_General_Super_KuLong").getBytes(MMKVUtils.getInstance().decodeString("String_Encode"));
        IvParameterSpec ivParameterSpec = new IvParameterSpec(initParam);
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
        byte[] encrypted = cipher.doFinal(contentBytes);
        return base64Encode(encrypted).replaceAll("[\\s*\t\n\r]", "");
    }

    /**
     * Counterpart of encrypt: it decodes the Base64 text, then decrypts with the same
     * _General_Super_KuLong key and IV, returning text in the stored encoding.
     */
    public static String decrypt(String content) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] encrypted = base64Decode(content);
        byte[] keyBytes = MMKVUtils.getInstance().decodeString("String_VIPARA_General_Super_KuLong").getBytes(MMKVUtils.getInstance().decodeString("String_Encode"));
        SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, MMKVUtils.getInstance().decodeString("String_EncryptAlg"));
        Cipher cipher = Cipher.getInstance(MMKVUtils.getInstance().decodeString("String_CipherMode"));
        byte[] initParam = MMKVUtils.getInstance().decodeString("String_iv_key_General_Super_KuLong").getBytes(MMKVUtils.getInstance().decodeString("String_Encode"));
        IvParameterSpec ivParameterSpec = new IvParameterSpec(initParam);
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
        byte[] decrypted = cipher.doFinal(encrypted);
        return new String(decrypted, MMKVUtils.getInstance().decodeString("String_Encode"));
    }

    /**
     * BASE64编码
     */
    public static String base64Encode(byte[] bytes) {
        return (new BASE64Encoder()).encode(bytes);
    }

    /**
     * BASE64解码，空字符串返回null
     */
    public static byte[] base64Decode(String text) throws IOException {
        if (text.isEmpty())
            return null;
        BASE64Decoder decoder = new BASE64Decoder();
        return decoder.decodeBuffer(text);
    }
}
