/*
 * Signs text with an RSA private key supplied as Base64 PKCS8 DER, assembles a key string from the
 * KeyConstants parts, wraps Android Base64, and hands the encrypt and decrypt calls straight to
 * EncryptUtil. sign passes the key text to loadPrivateKey, which Base64-decodes it before building
 * the key, so callers pass the Base64 form and not raw DER. sign and buildSecretKey catch every
 * exception, print it and return null, so callers must check for null. The other methods let their
 * exceptions propagate.
 */
package com.fenbenex.supersdk.manager.crypto;

import android.util.Base64;

import com.fenbenex.supersdk.utils.EncryptUtil;
import com.fenbenex.supersdk.utils.IOUtils;
import com.fenbenex.supersdk.utils.ViewContentUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * 加密助手类
 *
 */
public class CryptoHelper {

    /**
     * 使用RSA私钥，使用SHA256WithRSA算法，对报文进行签名
     *
     * @param content    需要签名的报文内容
     * @param privateKey base64+der格式的私钥的字符串
     * @return 返回签名之后的结果
     */
    public static String sign(String content, String privateKey) {
        try {
            // The key text's default-charset bytes are wrapped in a stream for loadPrivateKey;
            // Base64 text is ASCII, so the charset does not change the bytes.
            PrivateKey priKey = loadPrivateKey(new ByteArrayInputStream(
                    privateKey.getBytes()));
            Signature signature = Signature
                    .getInstance("SHA256WithRSA");
            signature.initSign(priKey);
            // The content is hashed as UTF-8 bytes, so a verifier must sign-check the same UTF-8
            // bytes or the signature will not match.
            signature.update(content.getBytes("UTF-8"));
            byte[] signed = signature.sign();
            // Base64.DEFAULT wraps lines at 76 characters and ends with a newline, so for a
            // 2048-bit key the 256-byte signature becomes 344 characters spread over several
            // lines.
            return new String(Base64.encode(signed, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after a caught failure, including a null content or privateKey, a malformed
        // key or a signing error.
        return null;
    }

    /**
     * 解析der格式的私钥，需要base64编码
     *
     * @param in base64+不使用密码的PKCS8标准格式私钥
     * @return 返回 java.security.PrivateKey
     * @throws IOException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     */
    public static PrivateKey loadPrivateKey(InputStream in)
            throws IOException, NoSuchAlgorithmException,
            InvalidKeySpecException {
        KeyFactory keyFactory = null;
        PrivateKey privateKey = null;
        // A null stream returns null instead of throwing.
        if (in == null) {
            return null;
        }
        keyFactory = KeyFactory.getInstance("RSA");
        byte[] encodedKey = IOUtils.toByteArray(in);
        // The stream holds Base64 text, so it is turned into DER here before the PKCS8 spec is
        // built; input that is not valid Base64 makes decode throw IllegalArgumentException.
        encodedKey = Base64.decode(encodedKey, Base64.DEFAULT);
        // Throws InvalidKeySpecException when the decoded bytes are not an unencrypted PKCS8 RSA
        // key.
        privateKey = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(
                encodedKey));
        return privateKey;
    }

    /**
     * 拼接密钥字符串
     */
    public static String buildSecretKey() {
        String result = null;
        String secretKey = null;
        try {
            // The parts are joined in this order: privateKeyBase64, then encryptedSuffix, then the
            // decrypted digest. Changing the order or any part gives a different string, and any
            // exception leaves result null.
            secretKey = KeyConstants.privateKeyBase64 + KeyConstants.encryptedSuffix
                    + ViewContentUtil.decrypt(KeyConstants.digest);
            result = secretKey;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * BASE64 编码
     *
     * @param strRaw 原始字节数组
     * @return 编码结果
     */
    public static String encodeBase64(byte[] strRaw) {
        // Uses the same DEFAULT flags as sign, so the output has line breaks and a trailing
        // newline.
        return Base64.encodeToString(strRaw, Base64.DEFAULT);
    }

    /**
     * BASE64 解码
     *
     * @param encodeStr 编码字符串
     * @return 原始字节数组
     */
    public static byte[] decodeBase64(String encodeStr) {
        // Reverses encodeBase64 and throws IllegalArgumentException on input that is not valid
        // Base64.
        return Base64.decode(encodeStr, Base64.DEFAULT);
    }

    /**
     * encryptAll and decryptAll only delegate to EncryptUtil's all-interface methods; unlike sign,
     * they throw checked exceptions instead of returning null.
     */
    public static String encryptAll(String str) throws UnsupportedEncodingException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        return EncryptUtil.encryptAllInterface(str);
    }


    public static String decryptAll(String str) throws IOException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        return EncryptUtil.decryptAllInterface(str);


    }

    /**
     * 加密
     */
    public static String encrypt(String str) throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // The single encrypt and decrypt pair delegates to EncryptUtil.encrypt and
        // EncryptUtil.decrypt, not to the all-interface methods.
        return EncryptUtil.encrypt(str);
    }


    public static String decrypt(String str) throws IOException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        return EncryptUtil.decrypt(str);


    }
}
