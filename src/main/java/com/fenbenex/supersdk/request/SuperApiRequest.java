/*
 * Builds, signs, encrypts and posts requests to several server endpoints, then decrypts and parses
 * the replies. Each public request method collects name/value pairs and appends a "flag" MD5
 * signature computed over the pairs added so far. It then hands the list to postAndDecode, which
 * encrypts the pairs into a requestType/requestData body, posts it with commonHeaders, unwraps the
 * ResponseData envelope, decrypts its payload and parses it into the caller's class. postHandler
 * differs: it adds a second "sign" signature, uses the encryptAll/decryptAll pair and uses a
 * different base URL. All methods are static and keep no shared state; each call builds its own
 * lists.
 */
package com.fenbenex.supersdk.request;

import android.os.Build;
import android.text.TextUtils;

import com.pudding.log.Logger;
import com.pudding.net28.PuddingException;
import com.pudding.net28.http.BasicHeader;
import com.pudding.net28.http.BasicNameValuePair;
import com.pudding.net28.http.HttpToolkit;
import com.pudding.net28.http.NameValuePair;
import com.fenbenex.supersdk.api.UnifySuperSDK;
import com.fenbenex.supersdk.constants.UnifySuperConstants;
import com.fenbenex.supersdk.manager.crypto.CryptoHelper;
import com.fenbenex.supersdk.model.bean.ResponseData;
import com.fenbenex.supersdk.model.bean.ResultWrapper;
import com.fenbenex.supersdk.model.params.RoleInfo;
import com.fenbenex.supersdk.utils.Md5Util;
import com.fenbenex.supersdk.utils.TelephoneUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

public class SuperApiRequest {

    /**
     * True for null, empty or whitespace-only text; trim() strips leading and trailing characters
     * up to U+0020, so "  " counts as blank.
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    // Current time in seconds (first 10 digits of the millisecond value)
    public static String timestamp() {
        String time = String.valueOf(System.currentTimeMillis());
        // Keeps the first ten characters of the millisecond count, which for a 13-digit value is
        // the whole seconds, e.g. "1234567890123" becomes "1234567890"; a shorter value is
        // returned unchanged.
        if (time.length() >= 10)
            time = time.substring(0, 10);
        return time;
    }

    /**
     * Produces the "flag" signature: sorts the list in place with SignParamComparator, joins each
     * pair with a non-empty value as name=value&, appends key= plus pkey and returns Md5Util.MD5
     * of that string. Pairs whose value is null or "" are left out, so a=1, b="", c=3 (kept in
     * that order) signs "a=1&c=3&key=" followed by pkey. Because the caller's list is reordered,
     * pairs added afterwards land after the sorted ones.
     */
    public static String signParams(ArrayList<NameValuePair> params, String pkey)
    {
        String flag;
        Collections.sort(params, new SignParamComparator());
        StringBuilder signed = new StringBuilder();
        for (int i=0;i<params.size();i++)
        {  if(!TextUtils.isEmpty(params.get(i).getValue()))
        {
            signed.append(params.get(i).getName() + "=" + params.get(i).getValue() + "&") ;
        }
        }
        signed.append("key="+pkey);
        flag = signed.toString();
        flag = Md5Util.MD5(flag);
        Logger.i("签名之后:"+flag);

        return flag;
    }

    /**
     * Sends the Android SDK level, the four version strings, the deep channel, pid and time,
     * signed by flag, to the deep API base plus a HOT_FIX_URL path; postAndDecode parses the reply
     * into clazz.
     */
    public static Object hotUpdate(final Class<?> clazz, String superVersion, String sdkVersion,
            String usuperVersion, String usdkVersion, String deepChannel) throws PuddingException,
            IOException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException, JSONException {
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("androidVersion", String.valueOf(Build.VERSION.SDK_INT)));
        params.add(new BasicNameValuePair("superver", superVersion));
        params.add(new BasicNameValuePair("sdkver", sdkVersion));
        params.add(new BasicNameValuePair("usuperver", usuperVersion));
        params.add(new BasicNameValuePair("usdkver", usdkVersion));
        params.add(new BasicNameValuePair("deepchannel", deepChannel));
        params.add(new BasicNameValuePair("pid", UnifySuperConstants.PID));
        params.add(new BasicNameValuePair("time", timestamp()));

        // flag is computed before it is added, so it covers only the eight pairs above and never
        // itself.
        params.add(new BasicNameValuePair("flag", signParams(params,
                UnifySuperConstants.PKEY)));
        String path;
        // Only the path differs between V2 and V1; the base URL comes from getDeepApi() either
        // way.
        if(UnifySuperSDK.isV2JHUrl()){
            path = UnifySuperConstants.HOT_FIX_URL_V2;
        }else{
            path = UnifySuperConstants.HOT_FIX_URL_V1;
        }

        return postAndDecode(clazz,
                UnifySuperConstants.getDeepApi() + path,
                params);
    }

    /**
     * Same flow as hotUpdate with version and channel, posted to an ENFORCE_URL path.
     */
    public static Object checkUpdate(final Class<?> clazz, String version,
                              String channelID) throws PuddingException,
            IOException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException, JSONException {

        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("androidVersion", String.valueOf(Build.VERSION.SDK_INT)));
        params.add(new BasicNameValuePair("version", version));
        params.add(new BasicNameValuePair("channel", channelID));
        params.add(new BasicNameValuePair("pid", UnifySuperConstants.PID));
        params.add(new BasicNameValuePair("time", timestamp()));

        params.add(new BasicNameValuePair("flag", signParams(params,
                UnifySuperConstants.PKEY)));
        String path;
        if(UnifySuperSDK.isV2JHUrl()){
            path = UnifySuperConstants.ENFORCE_URL_V2;
        }else{
            path = UnifySuperConstants.ENFORCE_URL_V1;
        }

        return postAndDecode(clazz,
                UnifySuperConstants.getDeepApi() + path,
                params);
    }

    /**
     * The pairs are sent as an encrypted requestType/requestData body with commonHeaders. The raw
     * reply is first parsed as a ResponseData envelope, whose responseData string is decrypted
     * with CryptoHelper.decrypt and then parsed again into clazz. The cast requires the parsed
     * result to be a ResultWrapper, otherwise a ClassCastException is thrown. Exceptions from the
     * HTTP, crypto or JSON steps are not caught here and reach the caller.
     */
    private static ResultWrapper postAndDecode(Class<?> clazz, String url, ArrayList<NameValuePair> params) throws PuddingException, IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        String result = HttpToolkit.doPostAll(
                url,
                encryptParams(params),
                commonHeaders());
        ResponseData respData = (ResponseData) HttpToolkit.dataSwitch(result,
                new ResponseDataTypeToken().getType());
        String responseData = respData.getResponseData();
        result = CryptoHelper.decrypt(responseData);
        return (ResultWrapper) HttpToolkit.dataSwitch(result, clazz);
    }

    /**
     * Three headers sent with every request in this class: the device name, the literal "android"
     * and the SDK level as text.
     */
    public static ArrayList<BasicHeader> commonHeaders()
    {
        ArrayList<BasicHeader> headers = new ArrayList<BasicHeader>();
        headers.add(new BasicHeader("user_unit", TelephoneUtil.getDeviceName()));
        headers.add(new BasicHeader("system_os", "android"));
        headers.add(new BasicHeader("os_version", String.valueOf(Build.VERSION.SDK_INT)));
        return headers;
    }
    /**
     * Replaces the plain pairs with exactly two: requestType=AES and requestData, which holds
     * CryptoHelper.encrypt of a JSON object built from all pairs, flag included. A repeated name
     * keeps only its last value, since JSONObject.put overwrites.
     */
    private static ArrayList<NameValuePair> encryptParams(ArrayList<NameValuePair> params)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException,
                   InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
                   IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        ArrayList<NameValuePair> arrayList = new ArrayList<>();
        arrayList.add(new BasicNameValuePair("requestType", "AES"));
        JSONObject jsonObject = new JSONObject();
        for (NameValuePair param : params) {
            jsonObject.put(param.getName(), param.getValue());
        }
        String paramData = jsonObject.toString();
        // All parameters are sent as one encrypted JSON value
        String encrypt = CryptoHelper.encrypt(paramData);
        arrayList.add(new BasicNameValuePair("requestData", encrypt));

        return arrayList;
    }

    /**
     * Second signature, called only by postHandler. It sorts the list in place by name, joins
     * qualifying pairs as name=value&, appends key= plus the MD5 of SUPER_CHANNEL_ID, and hashes
     * that string. The hash is then upper-cased and signed with CryptoHelper.sign under the key
     * from buildSecretKey. With postHandler's pairs, the case-sensitive order is androidVersion,
     * flag, pfmId, pid, time ('f' sorts before 'i', so pfmId precedes pid).
     */
    private static String signEncrypted(ArrayList<NameValuePair> params)
    {
        
        String salt = Md5Util.MD5(UnifySuperConstants.SUPER_CHANNEL_ID);
        String secretKey = CryptoHelper.buildSecretKey();
        String digest;
        Collections.sort(params, new NameValuePairComparator());
        StringBuilder signed = new StringBuilder();
        for (int i=0;i<params.size();i++)
        {  if(!TextUtils.isEmpty(params.get(i).getValue()) && !params.get(i).getValue().startsWith("@")) {
            signed.append(params.get(i).getName()).append("=").append(params.get(i).getValue()).append("&");
        }
        }
        digest = signed.toString();
        // The salt follows the last "&", e.g. "pid=7&time=123&key=" followed by the salt, before
        // hashing.
        digest = Md5Util.MD5(digest+"key="+salt);
        return CryptoHelper.sign(digest.toUpperCase(), secretKey);
    }

    /**
     * Builds the same two-pair body as encryptParams, but encrypts the JSON with
     * CryptoHelper.encryptAll; postHandler reads the reply with decryptAll.
     */
    private static List<NameValuePair> encryptParamsAlt(ArrayList<NameValuePair> params)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException,
                   InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
                   IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        ArrayList<NameValuePair> arrayList = new ArrayList<>();
        arrayList.add(new BasicNameValuePair("requestType", "AES"));
        JSONObject jsonObject = new JSONObject();
        for (NameValuePair param : params) {
            jsonObject.put(param.getName(), param.getValue());
        }
        String paramData = jsonObject.toString();
        String encrypt = CryptoHelper.encryptAll(paramData);
        arrayList.add(new BasicNameValuePair("requestData", encrypt));
        return arrayList;
    }

    /**
     * Builds androidVersion, pid and time and signs them into flag. It then adds pfmId, signs all
     * five pairs into sign, and posts to getApi() plus All_INFOMATION_URL instead of the deep API
     * base. The reply envelope is unwrapped as in postAndDecode, but it is decrypted with
     * decryptAll and parsed into the given Type, so generic result types can be requested.
     */
    public static ResultWrapper postHandler(final Type typeToken) throws PuddingException,
            IOException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException, JSONException {
        final String timestamp = timestamp();
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("androidVersion", String.valueOf(Build.VERSION.SDK_INT)));
        params.add(new BasicNameValuePair("pid", UnifySuperConstants.PID));
        params.add(new BasicNameValuePair("time", timestamp));

        // flag covers only the three pairs above because pfmId is added afterwards. It must be in
        // the list before signEncrypted runs, so that sign covers flag as well.
        params.add(new BasicNameValuePair("flag", signParams(params,
                UnifySuperConstants.PKEY)));

        params.add(new BasicNameValuePair("pfmId", UnifySuperConstants.SUPER_CHANNEL_ID));
        String sign = signEncrypted(params);
        // sign is appended last, so it is never part of its own input; it still goes into the
        // encrypted JSON with the other five pairs.
        params.add(new BasicNameValuePair("sign", sign));
        String result = HttpToolkit.doPostAll(
                UnifySuperConstants.getApi() + UnifySuperConstants.All_INFOMATION_URL,
                encryptParamsAlt(params),
                commonHeaders());
        ResponseData respData = (ResponseData) HttpToolkit.dataSwitch(result,
                new ResponseDataAltTypeToken().getType());
        String responseData = respData.getResponseData();
        result = CryptoHelper.decryptAll(responseData);
        return (ResultWrapper) HttpToolkit.dataSwitch(result, typeToken);
    }

    /**
     * pid and channel are read from UnifySuperSDK at call time rather than from
     * UnifySuperConstants; flag covers all six pairs.
     */
    public static Object deepLogin(final Class<?> clazz, String openid, String token, String
            imei) throws PuddingException, IOException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        final String timestamp = timestamp();
        final String deepapiUrl = UnifySuperConstants.getDeepApi() + UnifySuperConstants.DEEP_LOGIN_URL;
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("openid", openid));
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("imei", imei));
        params.add(new BasicNameValuePair("channel", UnifySuperSDK.getDeepChannel()));
        params.add(new BasicNameValuePair("pid", UnifySuperSDK.getPId()));
        params.add(new BasicNameValuePair("time", timestamp));
        params.add(new BasicNameValuePair("flag", signParams(params,
                UnifySuperConstants.PKEY)));
        return postAndDecode(clazz, deepapiUrl, params);
    }

    public static Object createOrder(final Class<?> clazz, String order, String username, String deepAmount,
                              String extra, String serverNum, String serverName, String role, String roleId) throws PuddingException,
            IOException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException, JSONException {
        final String timestamp = timestamp();
        final String deepapiUrl = UnifySuperConstants.getDeepApi() + UnifySuperConstants.DEEP_CREATE_ORDER_URL;
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("pid", UnifySuperSDK.getPId()));
        params.add(new BasicNameValuePair("time", timestamp));
        params.add(new BasicNameValuePair("order", order));
        params.add(new BasicNameValuePair("username", username));
        // The role name is URL-encoded as UTF-8 before signing, so both flag and the encrypted
        // JSON carry the encoded form (a space becomes "+"); a null role throws
        // NullPointerException here.
        params.add(new BasicNameValuePair("role", URLEncoder.encode(role, "UTF-8")));
        params.add(new BasicNameValuePair("roleid", roleId));
        params.add(new BasicNameValuePair("serverNum", serverNum));
        params.add(new BasicNameValuePair("serverName", serverName));
        params.add(new BasicNameValuePair("extra", extra));
        params.add(new BasicNameValuePair("amount", deepAmount));
        params.add(new BasicNameValuePair("channel", UnifySuperSDK.getDeepChannel()));
        params.add(new BasicNameValuePair("flag", signParams(params,
                UnifySuperConstants.PKEY)));
        return postAndDecode(clazz, deepapiUrl, params);
    }

    /**
     * Sends the RoleInfo fields as text, with some getters converted through + "". Any field whose
     * final value is null or empty is left out of flag but still added to the list and the JSON.
     */
    public static ResultWrapper submitRole(final Class<?> clazz, String username, RoleInfo
            roleInfo) throws PuddingException, IOException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        final String timestamp = timestamp();
        final String deepapiUrl = UnifySuperConstants.getDeepApi() + UnifySuperConstants.DEEP_SUBMITROLE_URL;
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("pid", UnifySuperSDK.getPId()));
        params.add(new BasicNameValuePair("username", username));
        params.add(new BasicNameValuePair("time", timestamp));
        // As in createOrder, the role name is URL-encoded before it is signed, so a null role name
        // throws here.
        params.add(new BasicNameValuePair("role", URLEncoder.encode(roleInfo.getRoleName(), "UTF-8")));
        params.add(new BasicNameValuePair("roleID", roleInfo.getRoleId()));
        params.add(new BasicNameValuePair("level", roleInfo.getRoleLevel() + ""));
        params.add(new BasicNameValuePair("server", roleInfo.getServiceId()));
        params.add(new BasicNameValuePair("serverName", roleInfo.getServiceName()));
        params.add(new BasicNameValuePair("channel", UnifySuperSDK.getDeepChannel()));
        params.add(new BasicNameValuePair("dataType", roleInfo.getSubmitType() + ""));
        params.add(new BasicNameValuePair("roleCreateTime",roleInfo.getRoleCreateTime()));
        params.add(new BasicNameValuePair("balance",roleInfo.getBalance() + ""));
        params.add(new BasicNameValuePair("vipLevel",roleInfo.getVipLevel()));
        params.add(new BasicNameValuePair("rolePower",roleInfo.getRolePower() + ""));
        params.add(new BasicNameValuePair("roleGender",roleInfo.getRoleGender()));
        params.add(new BasicNameValuePair("professionId",roleInfo.getProfessionId()));
        params.add(new BasicNameValuePair("profession",roleInfo.getProfession()));
        params.add(new BasicNameValuePair("partyId",roleInfo.getPartyId()));
        params.add(new BasicNameValuePair("partyName",roleInfo.getPartyName()));
        params.add(new BasicNameValuePair("partyRoleId",roleInfo.getPartyRoleId()));
        params.add(new BasicNameValuePair("partyRoleName",roleInfo.getPartyRoleName()));
        params.add(new BasicNameValuePair("onLineState", roleInfo.getOnLineState() + ""));
        params.add(new BasicNameValuePair("offLineTime", roleInfo.getOffLineTime()));
        params.add(new BasicNameValuePair("country", roleInfo.getCountry()));
        params.add(new BasicNameValuePair("towerLevel", roleInfo.getTowerLevel()));
        params.add(new BasicNameValuePair("roleCoord", roleInfo.getRoleCoord()));
        params.add(new BasicNameValuePair("roleIP", roleInfo.getRoleIP()));
        params.add(new BasicNameValuePair("flag", signParams(params,
                UnifySuperConstants.PKEY)));
        return postAndDecode(clazz, deepapiUrl, params);
    }

}
