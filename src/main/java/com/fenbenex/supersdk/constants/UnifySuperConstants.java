/*
 * Central store of server bases, relative request paths, storage key names, type codes and runtime
 * settings shared across the SDK. Most values are compile-time constants. The SDK settings such as
 * PID, PKEY, SOURCE_ID, APPVERSION and the screen fields are plain mutable statics, so any
 * assignment is seen by every reader. getApi and getDeepApi turn these constants into a base
 * address. getApi serves the gateway, and getDeepApi reads ChannelState.channelType, so that field
 * must hold the intended channel code before getDeepApi is called.
 */
package com.fenbenex.supersdk.constants;

import com.fenbenex.supersdk.model.params.ScreenType;

import java.io.File;

public class UnifySuperConstants {

    /* --------------- baseUrl --------------------- */
    public static final String BASE_URL_DEEPSDK_OUT = "https://deep-alpha.example/";
    public static final String BASE_URL_DEEPSDK_IN = "http://deep-alpha.example/";
    public static final String BASE_URL_DLDEPPSDK_OUT = "https://deep-bravo.example/";
    public static final String BASE_URL_DLDEPPSDK_IN = "http://deep-bravo.example/";
    public static final String BASE_URL_YLDEPPSDK_OUT = "https://deep-charlie.example/";
    public static final String BASE_URL_YLDEPPSDK_IN = "http://deep-charlie.example/";
    public static final String BASE_URL_HXOSDEPPSDK_OUT = "https://deep-delta.example/";
    public static final String BASE_URL_HXOSDEPPSDK_IN = "http://deep-delta.example/";
    public static final String BASE_URL_XZDEPPSDK_OUT = "https://deep-echo.example/";
    public static final String BASE_URL_XZDEPPSDK_IN = "http://deep-echo.example/";
    public static final String BASE_URL_116DEPPSDK_OUT = "https://deep-foxtrot.example/";
    public static final String BASE_URL_116DEPPSDK_IN = "http://deep-foxtrot.example/";
    public static final String BASE_URL_TMDEPPSDK_OUT = "https://deep-golf.example/";
    public static final String BASE_URL_TMDEPPSDK_IN = "http://deep-golf.example/";
    public static final String BASE_URL_QQDEPPSDK_OUT = "https://deep-hotel.example/";
    public static final String BASE_URL_QQDEPPSDK_IN = "http://deep-hotel.example/";
    public static final String BASE_URL_624DEPPSDK_OUT = "https://deep-india.example/";
    public static final String BASE_URL_624DEPPSDK_IN = "http://deep-india.example/";
    public static final String BASE_URL_HXDEPPSDK_OUT = "https://deep-juliet.example/";
    public static final String BASE_URL_HXDEPPSDK_IN = "http://deep-juliet.example/";
    public static final String BASE_URL_QPDEPPSDK_OUT = "https://deep-kilo.example/";
    public static final String BASE_URL_QPDEPPSDK_IN = "http://deep-kilo.example/";

    /**
     * Gateway pair chosen by getApi, following the same https/http split as the channel bases.
     */
    public static final String BASE_URL_API_OUT = "https://gateway.example/";
    public static final String BASE_URL_API_IN = "http://gateway.example/";
    /**
     * The V1 and V2 hot fix and check paths differ only in the letter case of their first segment.
     */
    public static final String All_INFOMATION_URL = "api/v1/handler";
    public static final String HOT_FIX_URL_V1 = "api/hotUpdata";
    public static final String ENFORCE_URL_V1 = "api/checkUpdata";
    public static final String HOT_FIX_URL_V2 = "Api/hotUpdata";
    public static final String ENFORCE_URL_V2 = "Api/checkUpdata";
    public static final String OTHER_KEY = "Other";
    /**
     * Storage key names whose values equal their own names. PrimaryKeyLoader writes the server's
     * AES, IV and RSA values into MMKV under String_VIPARA_General_Super_KuLong,
     * String_iv_key_General_Super_KuLong and String_RSA_General_Super_KuLong.
     */
    public static final String String_VIPARA_General_Super_KuLong = "String_VIPARA_General_Super_KuLong";
    public static final String String_iv_key_General_Super_KuLong = "String_iv_key_General_Super_KuLong";
    public static final String String_EncryptAlg = "String_EncryptAlg";
    public static final String String_Encode = "String_Encode";
    public static final String String_CipherMode = "String_CipherMode";
    public static final String String_RSA_General_Super_KuLong = "String_RSA_General_Super_KuLong";
    public static final String String_VIPARA_All = "String_VIPARA_All";

    public static final String String_iv_key_All = "String_iv_key_All";
    public static final String String_VIPARA_Info = "String_VIPARA_Info";
    /**
     * CONFIG_TYPE_OUT and CONFIG_TYPE_IN choose between _OUT and _IN bases. They are a separate
     * scale from the channel codes further down, where 1 and 2 recur as CONFIG_TYPE_YLJH and
     * CONFIG_TYPE_ZZYD.
     */
    public static final int CONFIG_TYPE_OUT = 1;
    public static final int CONFIG_TYPE_IN = 2;
    public static final String String_iv_key_Info = "String_iv_key_Info";
    /**
     * Request type codes numbered 1 to 6; nothing in this class reads them.
     */
    public static final int TYPE_AUTH = 1;
    public static final int TYPE_LOGIN = 2;
    public static final int TYPE_PAY = 3;
    public static final int TYPE_GET_INFO = 4;
    public static final int TYPE_APPLIFE = 5;
    public static final int TYPE_OTHER = 6;
    /**
     * Entry names whose values are the strings shown. Several match a mutable field below by name,
     * such as SCREEN_TYPE_KEY and SCREEN_TYPE, but this class does not connect them.
     */
    public static final String PKEY_KEY = "PKey";
    public static final String PID_KEY = "Pid";
    public static final String GAME_ID_KEY = "GameId";
    public static final String GAME_NAME_KEY = "GameName";
    public static final String PARAM_KEY = "Param";
    public static final String DEBUG_KEY = "Debug";
    public static final String SWITCH_KEY = "Switch";
    public static final String SCREEN_TYPE_KEY = "ScreenType";
    public static final String FULL_SCREEN_KEY = "FullScreen";
    public static final String SOURCE_ID_KEY = "SourceId";
    public static final String DEEP_CHANNEL_KEY = "DeepChannel";
    public static final String APPVERSION_KEY = "AppVersion";
    public static final String NEXT_CHANNEL_KEY = "ChannelKey";
    public static final String INTRODUCTION_KEY = "Introduction";
    /**
     * Defaults before any assignment are ScreenType.SCREEN_LAND with full screen on; APPVERSION,
     * NEXT_CHANNEL and INTRODUCTION start as null.
     */
    public static int SCREEN_TYPE = ScreenType.SCREEN_LAND;
    public static boolean FULL_SCREEN = true;
    public static String APPVERSION;
    public static String NEXT_CHANNEL;
    public static String INTRODUCTION;

    public static String YD_FOLDER_PATH = "UnifySuperSDK";
    public static String YD_FIX_PATH = "UnifyFixPatch";
    public static String YD_APK_PATH = "DLApkTemp";
    /**
     * Built once when the class initializes, so later changes to YD_FOLDER_PATH, YD_APK_PATH or
     * YD_FIX_PATH do not reach these two. With the defaults and Android's "/" separator, the
     * download dir is UnifySuperSDK/DLApkTemp.
     */
    public static String YD_APKDOWNLOAD_DIR = YD_FOLDER_PATH + File.separator + YD_APK_PATH;
    public static String YD_FIX_DIR = YD_FOLDER_PATH + File.separator + YD_FIX_PATH;
    public static String YD_FIX_ZIP_NAME = "UnifyFixPackage.zip";
    public static String YD_RES_NAME = "UnifyResApk.apk";
    public static String YD_FIX_NAME = "UnifyFixPatch.apk";
    public static String YD_LOG_PATH = "Log";
    public static String YD_CRASH_PATH = "Crash";
    /**
     * Holds the four-letter text "null", not a null reference, so comparing it with null gives
     * false.
     */
    public static String PACKAGE_NAME = "null";
    public static String SUPER_CHANNEL_ID = "11";

    /**
     * Channel codes matched against ChannelState.channelType in getDeepApi. Code 8,
     * CONFIG_TYPE_HXJH, has no branch of its own and reaches the final HX base along with any
     * unlisted value.
     */
    public static final int CONFIG_TYPE_DLJH = 3;
    public static final int CONFIG_TYPE_HXOS = 4;
    public static final int CONFIG_TYPE_XZJH = 5;
    public static final int CONFIG_TYPE_116JH = 6;
    public static final int CONFIG_TYPE_TMJH = 7;
    public static final int CONFIG_TYPE_ZZYD = 2;
    public static final int CONFIG_TYPE_HXJH = 8;
    public static final int CONFIG_TYPE_YLJH = 1;
    public static final int CONFIG_TYPE_QP = 9;
    public static final int CONFIG_TYPE_QQ = 10;
    public static final int CONFIG_TYPE_624 = 11;


    /**
     * Null until assigned; nothing in this class sets them.
     */
    public static String SOURCE_ID;
    public static String PID;
    public static String PKEY;
    public static String OTHER;
    public static String DEEP_CHANNEL;
    /**
     * Relative request paths, and unlike the hot fix paths above they are not final.
     */
    public static String DEEP_LOGIN_URL = "Api/login";
    public static String DEEP_CREATE_ORDER_URL = "Api/buildOrder";
    public static String DEEP_SUBMITROLE_URL = "Api/getRole";

    /**
     * CONFIG_TYPE_OUT is a constant, so the switch always takes its first case and returns
     * BASE_URL_API_OUT. The return after the switch is there because the switch has no default and
     * the method must still return a value.
     */
    public static String getApi() {
        switch (CONFIG_TYPE_OUT){
            case CONFIG_TYPE_OUT:
                return BASE_URL_API_OUT;
            case CONFIG_TYPE_IN:
                return BASE_URL_API_IN;
        }
        return BASE_URL_API_OUT;
    }

    /**
     * Picks a deep SDK base by matching ChannelState.channelType against the CONFIG_TYPE_* values. Each
     * branch switches on the constant CONFIG_TYPE_OUT, so each returns its _OUT (https) constant.
     * For example, a value of 5 gives BASE_URL_XZDEPPSDK_OUT. This method never returns null.
     */
    public static String getDeepApi() {

        // Each channel code appears in exactly one branch, so reordering the branches would not
        // change any result.
        if (ChannelState.channelType==CONFIG_TYPE_YLJH){
            switch (CONFIG_TYPE_OUT){
                case CONFIG_TYPE_OUT:
                    return BASE_URL_YLDEPPSDK_OUT;
                case CONFIG_TYPE_IN:
                    return BASE_URL_YLDEPPSDK_IN;
            }
            return BASE_URL_YLDEPPSDK_OUT;
        }else if (ChannelState.channelType==CONFIG_TYPE_DLJH){
            switch (CONFIG_TYPE_OUT){
                case CONFIG_TYPE_OUT:
                    return BASE_URL_DLDEPPSDK_OUT;
                case CONFIG_TYPE_IN:
                    return BASE_URL_DLDEPPSDK_IN;
            }
            return BASE_URL_DLDEPPSDK_OUT;
        }else if (ChannelState.channelType==CONFIG_TYPE_ZZYD){
            switch (CONFIG_TYPE_OUT){
                case CONFIG_TYPE_OUT:
                    return BASE_URL_DEEPSDK_OUT;
                case CONFIG_TYPE_IN:
                    return BASE_URL_DEEPSDK_IN;
            }
            return BASE_URL_DEEPSDK_OUT;
      }else if(ChannelState.channelType==CONFIG_TYPE_XZJH){
            switch (CONFIG_TYPE_OUT){
                case CONFIG_TYPE_OUT:
                    return BASE_URL_XZDEPPSDK_OUT;
                case CONFIG_TYPE_IN:
                    return BASE_URL_XZDEPPSDK_IN;
            }
            return BASE_URL_XZDEPPSDK_OUT;
      }else if(ChannelState.channelType==CONFIG_TYPE_116JH){
            switch (CONFIG_TYPE_OUT){
                case CONFIG_TYPE_OUT:
                    return BASE_URL_116DEPPSDK_OUT;
                case CONFIG_TYPE_IN:
                    return BASE_URL_116DEPPSDK_IN;
            }
            return BASE_URL_116DEPPSDK_OUT;
       }else if(ChannelState.channelType==CONFIG_TYPE_TMJH){
            switch (CONFIG_TYPE_OUT){
                case CONFIG_TYPE_OUT:
                    return BASE_URL_TMDEPPSDK_OUT;
                case CONFIG_TYPE_IN:
                    return BASE_URL_TMDEPPSDK_IN;
            }
            return BASE_URL_TMDEPPSDK_OUT;
      }else if(ChannelState.channelType==CONFIG_TYPE_HXOS){
            switch (CONFIG_TYPE_OUT){
                case CONFIG_TYPE_OUT:
                    return BASE_URL_HXOSDEPPSDK_OUT;
                case CONFIG_TYPE_IN:
                    return BASE_URL_HXOSDEPPSDK_IN;
            }
            return BASE_URL_HXOSDEPPSDK_OUT;
      }else if(ChannelState.channelType==CONFIG_TYPE_QQ){
            switch (CONFIG_TYPE_OUT){
                case CONFIG_TYPE_OUT:
                    return BASE_URL_QQDEPPSDK_OUT;
                case CONFIG_TYPE_IN:
                    return BASE_URL_QQDEPPSDK_IN;
            }
            return BASE_URL_QQDEPPSDK_OUT;
      }else if(ChannelState.channelType==CONFIG_TYPE_624){
            switch (CONFIG_TYPE_OUT){
                case CONFIG_TYPE_OUT:
                    return BASE_URL_624DEPPSDK_OUT;
                case CONFIG_TYPE_IN:
                    return BASE_URL_624DEPPSDK_IN;
            }
            return BASE_URL_624DEPPSDK_OUT;
      }else if(ChannelState.channelType==CONFIG_TYPE_QP){
            switch (CONFIG_TYPE_OUT){
                case CONFIG_TYPE_OUT:
                    return BASE_URL_QPDEPPSDK_OUT;
                case CONFIG_TYPE_IN:
                    return BASE_URL_QPDEPPSDK_IN;
            }
            return BASE_URL_QPDEPPSDK_OUT;
         }

        // Reached for channel type 8 and for any value not matched above, for example 12; the
        // result is BASE_URL_HXDEPPSDK_OUT.
        switch (CONFIG_TYPE_OUT){
            case CONFIG_TYPE_OUT:
                return BASE_URL_HXDEPPSDK_OUT;
            case CONFIG_TYPE_IN:
                return BASE_URL_HXDEPPSDK_IN;
        }
        return BASE_URL_HXDEPPSDK_OUT;
    }

}
