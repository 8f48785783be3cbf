/*
 * Stores the AES cipher settings (mode, algorithm, charset and two key or IV strings) in MMKV
 * under fixed keys and records that it has done so in a static flag; getInstance only supplies a
 * lazily created singleton.
 */
package com.fenbenex.supersdk.manager.crypto;

import android.content.Context;

import com.fenbenex.supersdk.utils.MMKVUtils;

/**
 * 数据加密配置
 *
 */
public class EncryptConfig {

    private static EncryptConfig instance;
    private static boolean initialized = false;

    private EncryptConfig() {

    }

    public static EncryptConfig getInstance() {
        if (instance == null) {
            instance = new EncryptConfig();
        }
        return instance;
    }

    public static void initConfig(Context mContext) {
        MMKVUtils.getInstance().encode("String_CipherMode", "AES/CBC/PKCS5Padding");
        MMKVUtils.getInstance().encode("String_EncryptAlg", "AES");
        MMKVUtils.getInstance().encode("String_Encode", "UTF-8");
        MMKVUtils.getInstance().encode("String_VIPARA_All", "YOUR_AES_VIPARA_");
        MMKVUtils.getInstance().encode("String_iv_key_All", "YOUR_AES_IV_KEY_");
        // Set only after all five writes, so true means every key was written in this process.
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
