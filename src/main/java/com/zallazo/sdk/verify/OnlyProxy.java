/*
 * Builds signed HTTP requests to the SDK server for login checks, push reports, role-based
 * queries, order creation and order status, then turns the replies into tokens, orders, booleans
 * or raw strings. Each request method fills a TreeMap from the OnlySDK singleton and its own
 * arguments and adds a ts in whole seconds. Many methods also pass the map through
 * GUtils.getBaseParams. Every request then appends a sign computed by EncryptUtils.genSign over
 * all other entries before sending. Login replies go through parseAuthResult, which may also open
 * a login screen, a toast or a dialog; order replies go through parseOrderResult and
 * parseOrderStatusResult. Methods that read getUToken need a prior login, and failures are caught
 * and turned into a default token, null, false or a fixed string instead of being thrown.
 */
package com.zallazo.sdk.verify;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.zallazo.sdk.OnlySDK;
import com.zallazo.sdk.PayParams;
import com.zallazo.sdk.SDKTools;
import com.zallazo.sdk.UserExtraData;
import com.zallazo.sdk.activitys.XLoginActivity;
import com.zallazo.sdk.log.Log;
import com.zallazo.sdk.plugin.OnlyRealName;
import com.zallazo.sdk.utils.EncryptUtils;
import com.zallazo.sdk.utils.GUtils;
import com.zallazo.sdk.utils.OnlyHttpUtils;
import com.zallazo.sdk.utils.TipDialogManager;
import com.zallazo.sdk.utils.ToastCompat;
import com.zallazo.sdk.utils.XGUtils;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Proxy class. Gets orders and auth results from the SDK server.
 */
public class OnlyProxy {


    /**
     * 用户登录验证，返回用户信息
     *
     * @param authKey
     * @return user Token
     */
    public static OToken auth(String authKey) {
        // Any failure in this block ends in the catch below, including an exception from
        // parseAuthResult that is not a JSONException, so callers always get an OToken and never
        // an exception.
        try {
            TreeMap<String, String> params = new TreeMap<String, String>();
            params.put("subChannelId", OnlySDK.getInstance().getSubChannel() + "");
            params.put("appId", OnlySDK.getInstance().getAppID() + "");
            params.put("channelId", OnlySDK.getInstance().getCurrChannel() + "");
            // ts is in whole seconds: a clock of 12345678 ms gives 12345 after the integer
            // division. Every request in this class uses this unit.
            params.put("ts", System.currentTimeMillis() / 1000 + "");
            params.put("data", authKey);
            params.put("deviceId", GUtils.getDeviceID(OnlySDK.getInstance().getContext()));
            params.put("version", GUtils.getPackageInfo(OnlySDK.getInstance().getContext()).versionName);
            // uniDeviceId is read from local storage under the key ONLY_UNI_DEVICE_ID and sent as
            // XGUtils.getString returns it.
            String uniDeviceId = XGUtils.getString(OnlySDK.getInstance().getContext(), "ONLY_UNI_DEVICE_ID");
            params.put("uniDeviceId", uniDeviceId);
            // getBaseParams returns the map that replaces params, so any entries it adds are in
            // the signed set; it must run before genSign.
            params = GUtils.getBaseParams(params, OnlySDK.getInstance().getContext());

            // The sign is computed before it is put into the map, so it covers every other
            // parameter but not itself. A parameter put after this line is not covered by the
            // sign.
            String sign = EncryptUtils.genSign(params);
            params.put("sign", sign);

            // Sent as a GET to the auth URL, with the app id as the third argument.
            String result = OnlyHttpUtils.httpGet(OnlySDK.getInstance().getAuthURL(), params, OnlySDK.getInstance().getAppID());
            // the auth result carries the user token, so it is not logged
            Log.d("OnlySDK", "The sign is " + sign + " The auth result is received");

            // authKey is passed on so the returned token carries it as its login-result signature.
            return parseAuthResult(authKey, result);
        } catch (Exception e) {
            Log.e("OnlySDK", "onlyserver auth exception.", e);
            e.printStackTrace();
            // This fallback token gets no login-result signature, unlike the default tokens built
            // inside parseAuthResult.
            return new OToken();
        }
    }

    /**
     * 用户登录验证，返回用户信息
     *
     * @param authKey
     * @param token current token, may be null
     * @return user Token
     */
    public static OToken auth2(String authKey, OToken token) {
        // Builds the same request as auth, plus loginType and the current token, so the server
        // receives the existing session along with the new authKey.
        try {
            TreeMap<String, String> params = new TreeMap<String, String>();
            params.put("subChannelId", OnlySDK.getInstance().getSubChannel() + "");
            params.put("appId", OnlySDK.getInstance().getAppID() + "");
            params.put("channelId", OnlySDK.getInstance().getCurrChannel() + "");
            params.put("ts", System.currentTimeMillis() / 1000 + "");
            params.put("data", authKey);
            params.put("deviceId", GUtils.getDeviceID(OnlySDK.getInstance().getContext()));
            params.put("version", GUtils.getPackageInfo(OnlySDK.getInstance().getContext()).versionName);
            // loginType is fixed to 1 here; auth sends no loginType.
            params.put("loginType", "1");

            // A null token is sent as an empty string, so the token key is in the signed set
            // either way.
            if (token == null) {
                params.put("token", "");
            } else {
                params.put("token", token.getToken());
            }
            String uniDeviceId = XGUtils.getString(OnlySDK.getInstance().getContext(), "ONLY_UNI_DEVICE_ID");
            params.put("uniDeviceId", uniDeviceId);
            params = GUtils.getBaseParams(params, OnlySDK.getInstance().getContext());

            String sign = EncryptUtils.genSign(params);
            params.put("sign", sign);

            String result = OnlyHttpUtils.httpGet(OnlySDK.getInstance().getAuthURL(), params, OnlySDK.getInstance().getAppID());
            // the auth result carries the user token, so it is not logged
            Log.d("OnlySDK", "The sign is " + sign + " The auth result is received");

            // Parsing and its side effects (login screen, toast or dialog) are shared with auth.
            return parseAuthResult(authKey, result);
        } catch (Exception e) {
            Log.e("OnlySDK", "onlyserver auth exception.", e);
            e.printStackTrace();
            // As in auth, the catch path returns a default token without the login-result
            // signature.
            return new OToken();
        }
    }

    /**
     * 上报psp
     *
     * @param psp
     * @param pushRegId
     * @param token
     */
    public static void reportPsp(String psp, String pushRegId, OToken token) {
        // Nothing is returned: the server reply is only logged, and any exception is caught here.
        try {
            // This line writes straight to the platform log and runs before the empty check, so
            // skipped calls are logged too.
            android.util.Log.d("OnlySDK", "pushRegId=" + pushRegId + "\n平台psp：" + psp);
            // Both psp and pushRegId must be non-empty. null or an empty value for either one
            // skips the request with a warning.
            if (psp == null || psp.isEmpty() || pushRegId == null || pushRegId.isEmpty()) {
                Log.w("OnlySDK", "上报reportPsp: psp or pushRegId is empty, skip report.");
                return;
            }

            TreeMap<String, String> params = new TreeMap<String, String>();
            params.put("psp", psp);
            params.put("pushRegId", pushRegId);
            // token must be non-null. A null token throws here and is caught below, so nothing is
            // sent.
            params.put("userId", String.valueOf(token.getUserID()));
            params.put("apiVersion", "v2");
            params.put("appId", OnlySDK.getInstance().getAppID() + "");
            params.put("channelId", OnlySDK.getInstance().getCurrChannel() + "");
            // packageName comes from the SDK context, while getAppLaunch takes it from the
            // Activity it is given.
            params.put("packageName", GUtils.getAppPackName(OnlySDK.getInstance().getContext()));
            params.put("ts", System.currentTimeMillis() / 1000 + "");

            String sign = EncryptUtils.genSign(params);
            params.put("sign", sign);

            String result = OnlyHttpUtils.httpGet(OnlySDK.getInstance().getReportPspURL(), params, OnlySDK.getInstance().getAppID());
            Log.d("OnlySDK", "The sign is " + sign + " The psp result is " + result);
        } catch (Exception e) {
            Log.e("OnlySDK", "onlyserver reportPsp exception:", e);
            e.printStackTrace();
        }
    }

    /**
     * 用户点击通知后上报一次
     *
     * @param psp          推送通道
     * @param pushRegId    push token 或 regid
     * @param configId     推送配置 id
     * @param clickTimeSec 点击时间（秒）
     */
    public static void reportPushClick(String psp, String pushRegId, String configId, long clickTimeSec) {
        try {
            // TextUtils.isEmpty treats null and empty alike, so a missing psp, pushRegId or
            // configId stops the report. clickTimeSec is not checked, so 0 is sent as is.
            if (TextUtils.isEmpty(psp) || TextUtils.isEmpty(pushRegId) || TextUtils.isEmpty(configId)) {
                Log.w("OnlySDK", "上报reportPushClick: psp/pushRegId/pushConfigId 缺失，跳过上报");
                return;
            }

            TreeMap<String, String> params = new TreeMap<String, String>();
            params.put("appId", String.valueOf(OnlySDK.getInstance().getAppID()));
            params.put("channelId", String.valueOf(OnlySDK.getInstance().getCurrChannel()));
            params.put("psp", psp);
            params.put("pushRegId", pushRegId);
            params.put("pushConfigId", configId);
            // clickTime is the caller's click moment and ts is the send time, both in seconds: a
            // click at 12345 reported at 12350 sends 12345 and 12350.
            params.put("clickTime", String.valueOf(clickTimeSec));
            params.put("apiVersion", "v2");
            params.put("ts", String.valueOf(System.currentTimeMillis() / 1000));

            String sign = EncryptUtils.genSign(params);
            params.put("sign", sign);

            String result = OnlyHttpUtils.httpGet(OnlySDK.getInstance().getReportPushClickURL(), params, OnlySDK.getInstance().getAppID());
            Log.d("OnlySDK", "reportPushClick sign=" + sign + " result=" + result);

        } catch (Exception e) {
            Log.e("OnlySDK", "onlyserver reportPushClick exception:", e);
            e.printStackTrace();
        }
    }


    /**
     * 查询是否可推送
     *
     * @param status 推送授权状态
     * @param info   角色信息
     */
    public static String requestCanPush(String status, UserExtraData info) {
        try {
            // Needs a logged-in user: without a token the method returns null before any request.
            OToken token = OnlySDK.getInstance().getUToken();
            if (token == null) {
                Log.e("OnlySDK", "The user not logined. the token is null");
                return null;
            }

            TreeMap<String, String> params = new TreeMap<String, String>();
            params.put("appId", "" + OnlySDK.getInstance().getAppID());
            params.put("channelId", String.valueOf(OnlySDK.getInstance().getCurrChannel()));
            params.put("userId", "" + token.getUserID());
            // info must be non-null. A null info throws here, the catch prints it, and the method
            // returns null.
            params.put("roleId", "" + info.getRoleID());
            params.put("serverId", info.getStringServerID());
            // consent forwards the caller's status string unchanged.
            params.put("consent", status);
            params.put("roleName", info.getRoleName());
            params.put("apiVersion", "v2");
            params.put("ts", System.currentTimeMillis() / 1000 + "");

            String sign = EncryptUtils.genSign(params);
            params.put("sign", sign);

            // Uses the two-argument httpGet, without the app id that the login and report calls
            // pass. The raw reply string goes back to the caller to parse.
            String result = OnlyHttpUtils.httpGet(OnlySDK.getInstance().getCanPushUrl(), params);
            Log.d("OnlySDK", "The CanPush is " + result);

            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // null also comes back when no user is logged in, so callers cannot tell a missing login
        // from a failed request.
        return null;
    }

    /**
     * 获取调查表信息
     *
     * @param extra extra 参数
     * @param info 角色信息
     */
    public static String requestSurveyForms(String extra, UserExtraData info) {
        try {
            OToken token = OnlySDK.getInstance().getUToken();
            // Same login check as requestCanPush: no token means null and no request.
            if (token == null) {
                Log.e("OnlySDK", "The user not logined. the token is null");
                return null;
            }

            TreeMap<String, String> params = new TreeMap<String, String>();
            params.put("appId", "" + OnlySDK.getInstance().getAppID());
            params.put("channelId", String.valueOf(OnlySDK.getInstance().getCurrChannel()));
            // Unlike requestCanPush and requestWelfareInfo, this request sends no apiVersion.
            params.put("ts", System.currentTimeMillis() / 1000 + "");
            params.put("userId", "" + token.getUserID());
            params.put("roleId", "" + info.getRoleID());
            params.put("serverId", info.getStringServerID());
            params.put("roleName", info.getRoleName());
            // extra is passed through unchanged and is in the signed set.
            params.put("extra", extra);
            String sign = EncryptUtils.genSign(params);
            params.put("sign", sign);

            String result = OnlyHttpUtils.httpGet(OnlySDK.getInstance().getSurveyFormsUrl(), params);
            Log.d("OnlySDK", "The Survey is " + result);

            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // As in requestCanPush, null stands for both a missing login and a caught exception.
        return null;
    }

    /**
     * 获取福利信息
     *
     * @param extra extra 参数
     * @param info 角色信息
     */
    public static String requestWelfareInfo(String extra, UserExtraData info) {
        try {
            OToken token = OnlySDK.getInstance().getUToken();
            // Returns null before any request when no user is logged in.
            if (token == null) {
                Log.e("OnlySDK", "The user not logined. the token is null");
                return null;
            }

            TreeMap<String, String> params = new TreeMap<String, String>();
            params.put("appId", "" + OnlySDK.getInstance().getAppID());
            params.put("userId", "" + token.getUserID());
            params.put("channelId", String.valueOf(OnlySDK.getInstance().getCurrChannel()));
            params.put("serverId", info.getStringServerID());
            // Of the role-based queries, only this one sends serverName as well as serverId.
            params.put("serverName", info.getServerName());
            params.put("roleId", "" + info.getRoleID());
            params.put("roleName", info.getRoleName());
            // osType is fixed to 2 on every request from this method.
            params.put("osType", "2");
            params.put("extra", extra);
            params.put("apiVersion", "v2");
            params.put("ts", System.currentTimeMillis() / 1000 + "");
            String sign = EncryptUtils.genSign(params);
            params.put("sign", sign);

            String result = OnlyHttpUtils.httpGet(OnlySDK.getInstance().getWelfareInfo(), params);
            Log.d("OnlySDK", "The Welfare Info is " + result);

            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception in building or sending the request ends here as null.
        return null;
    }


    /**
     * 上报distinctId
     *
     * @param userIdOnly
     * @return server result, or "report error" on failure
     */
    public static String reportDistinctId(String userIdOnly) {
        try {
            TreeMap<String, String> params = new TreeMap<String, String>();
            params.put("userId", userIdOnly);
            // distinctId is read from the SDK singleton, so it must be set there before this call;
            // userIdOnly comes from the caller.
            params.put("distinctId", OnlySDK.getInstance().getDistinctId());
            params.put("appId", OnlySDK.getInstance().getAppID() + "");
            params.put("ts", System.currentTimeMillis() / 1000 + "");

            String sign = EncryptUtils.genSign(params);
            params.put("sign", sign);

            // Sent as a GET with the app id, like the login calls, and the raw reply is returned.
            String result = OnlyHttpUtils.httpGet(OnlySDK.getInstance().getDistinctURL(), params, OnlySDK.getInstance().getAppID());
            Log.d("OnlySDK", "The sign is " + sign + " The reportDistinctId result is " + result);
            return result;
        } catch (Exception e) {
            Log.e("OnlySDK", "onlyserver reportDistinctId exception.", e);
            e.printStackTrace();
            return "report error";
        }
    }

    /**
     * Reports the online time of a session of the user to the back end; a failure is only logged.
     */
    public static void reportOnlineTime(long userId, long onlineSeconds) {
        try {
            TreeMap<String, String> params = new TreeMap<String, String>();
            // Both numbers are sent as decimal text. An onlineSeconds of 90 is sent as 90.
            params.put("userId", String.valueOf(userId));
            params.put("onlineTime", String.valueOf(onlineSeconds));
            params.put("appId", OnlySDK.getInstance().getAppID() + "");
            params.put("channelId", OnlySDK.getInstance().getCurrChannel() + "");
            params.put("ts", System.currentTimeMillis() / 1000 + "");
            // genSign runs on the map before put stores its result, so here too the sign excludes
            // itself.
            params.put("sign", EncryptUtils.genSign(params));

            // Sent as a GET to the report URL; the reply is only logged.
            String result = OnlyHttpUtils.httpGet(OnlySDK.getInstance().getReportURL(), params, OnlySDK.getInstance().getAppID());
            Log.d("OnlySDK", "The online time report result is " + result);
        } catch (Exception e) {
            // Unlike most methods here, no stack trace is printed; only this log entry records the
            // failure.
            Log.e("OnlySDK", "onlyserver reportOnlineTime exception.", e);
        }
    }

    /**
     * 获取应用拉起
     *
     * @param activity
     * @return server result, or "" on failure
     */
    public static String getAppLaunch(Activity activity) {
        Log.d("OnlySDK", "get app launch start");
        try {
            TreeMap<String, String> params = new TreeMap<String, String>();
            params.put("appId", "" + OnlySDK.getInstance().getAppID());
            params.put("channelId", "" + OnlySDK.getInstance().getCurrChannel());
            // The package name comes from the given activity, which must be non-null.
            params.put("packageName", activity.getPackageName());
            // apiVersion is 1.0 here, while the push and query methods send v2.
            params.put("apiVersion", "1.0");
            params.put("ts", System.currentTimeMillis() / 1000 + "");

            String sign = EncryptUtils.genSign(params);
            params.put("sign", sign);

            // Sent as a GET with the app id; the raw reply string is returned to the caller.
            String result = OnlyHttpUtils.httpGet(OnlySDK.getInstance().getAppLaunchUrl(), params, OnlySDK.getInstance().getAppID());
            Log.d("OnlySDK", "The sign is " + sign + " The launch result is " + result);

            return result;
        } catch (Exception e) {
            // On any failure a retry dialog is shown on the given activity before the empty string
            // is returned, so callers should read an empty result as a failure the user was
            // already told about.
            SDKTools.retryDialog(activity);
            Log.e("OnlySDK", "get app launch failed.\n" + e.getMessage());
            e.printStackTrace();
            return "";
        }
    }

     /**
     * Get order number from the SDK server
     *
     * @param data
     * @return OOrder
     */
    public static OOrder getOrder(PayParams data) {
        try {
            OToken token = OnlySDK.getInstance().getUToken();
            // Returns null before any request when no user is logged in, so callers must treat
            // null as no order.
            if (token == null) {
                Log.e("OnlySDK", "The user not logined. the token is null");
                return null;
            }
            TreeMap<String, String> params = new TreeMap<String, String>();
            params.put("subChannelId", OnlySDK.getInstance().getSubChannel() + "");
            params.put("channelId", OnlySDK.getInstance().getCurrChannel() + "");
            params.put("userId", "" + token.getUserID());

            params.put("productId", data.getProductId());
            params.put("productName", data.getProductName());
            params.put("productDesc", data.getProductDesc());
            params.put("currency", data.getCurrency());
            // price, roleId and roleLevel are turned into text by string concatenation and sent in
            // that form.
            params.put("price", data.getPrice() + "");
            params.put("roleId", data.getRoleId() + "");
            params.put("roleName", data.getRoleName());
            params.put("roleLevel", data.getRoleLevel() + "");
            params.put("serverId", data.getServerId());
            params.put("serverName", data.getServerName());
            params.put("extension", data.getExtension());
            params.put("notifyUrl", data.getPayNotifyUrl());
            params.put("cpOrderId", data.getOrderID());
            params.put("deviceId", GUtils.getDeviceID(OnlySDK.getInstance().getContext()) + "");
            params.put("ts", System.currentTimeMillis() / 1000 + "");
            params.put("appId", OnlySDK.getInstance().getAppID() + "");
            String uniDeviceId = XGUtils.getString(OnlySDK.getInstance().getContext(), "ONLY_UNI_DEVICE_ID");
            params.put("uniDeviceId", uniDeviceId);
            // getBaseParams runs after all order fields are set and before signing, so its entries
            // are covered by the sign.
            params = GUtils.getBaseParams(params, OnlySDK.getInstance().getContext());
            String sign = EncryptUtils.genSign(params);
            params.put("sign", sign);
            // Orders are the only request sent with httpPost, and without the app id argument.
            String result = OnlyHttpUtils.httpPost(OnlySDK.getInstance().getOrderURL(), params);
            // The result is logged twice, once straight to the platform log.
            android.util.Log.e("OnlySDK", "The order result is " + result);
            Log.d("OnlySDK", "The order result is " + result);

            // parseOrderResult returns null after showing a dialog for a server error code, so
            // null here can mean no login, a rejected order or an exception.
            return parseOrderResult(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Query whether a missed order is finished on the SDK server
     *
     * @param channelOrderId channel order id
     * @param orderId
     * @return true if the order is finished
     */
    public static boolean getMissOrderStatus(String channelOrderId, String orderId) {
        try {
            TreeMap<String, String> params = new TreeMap<String, String>();
            params.put("subChannelId", OnlySDK.getInstance().getSubChannel() + "");
            params.put("channelId", OnlySDK.getInstance().getCurrChannel() + "");
            params.put("appId", OnlySDK.getInstance().getAppID() + "");

            // Both ids are sent as given; neither is checked for null or empty here.
            params.put("channelOrderId", channelOrderId);
            params.put("orderId", orderId);

            params.put("ts", System.currentTimeMillis() / 1000 + "");
            String sign = EncryptUtils.genSign(params);
            params.put("sign", sign);
            // Sent as a GET with the app id; the reply is logged before parsing.
            String result = OnlyHttpUtils.httpGet(OnlySDK.getInstance().getMissOrderStatusURL(), params, OnlySDK.getInstance().getAppID());
            android.util.Log.e("OnlySDK", "The order status result is " + result);
            Log.d("OnlySDK", "The order status result is " + result);

            // true only when the reply's data object has finished set to true. Every error path
            // gives false, so false does not prove the order is unfinished.
            return parseOrderStatusResult(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * let the user auth by login qrcode which scanned.
     *
     * @param code Qrcode string, the format is like : "https://login.example/l/code/abc123"; login.example is the domain, the abc123 is the code
     * @return true if the server accepted the code
     */
    public static boolean authByScan(String code) {
        try {
            OToken token = OnlySDK.getInstance().getUToken();
            TreeMap<String, String> params = new TreeMap<String, String>();
            params.put("channelId", String.valueOf(OnlySDK.getInstance().getCurrChannel()));
            // The logged-in token supplies both userId and token. Without a login this throws, and
            // the method ends with false.
            params.put("userId", String.valueOf(token.getUserID()));
            params.put("appId", String.valueOf(OnlySDK.getInstance().getAppID()));
            params.put("token", token.getToken());
            params.put("code", code);
            params.put("ts", System.currentTimeMillis() / 1000 + "");
            // Base parameters are added after the scan code and before signing, so they are
            // covered by the sign.
            params = GUtils.getBaseParams(params, OnlySDK.getInstance().getContext());

            String sign = EncryptUtils.genSign(params);
            params.put("sign", sign);

            String result = OnlyHttpUtils.httpGet(OnlySDK.getInstance().getScanAuthURL(), params, OnlySDK.getInstance().getAppID());
            Log.d("OnlySDK", "The scan auth result is " + result);

            // The inner try keeps reply parsing apart from the request, so a malformed reply is
            // printed on its own and still falls through to false.
            try {
                JSONObject object = new JSONObject(result);
                // optString turns a numeric code into text, so {"code":1} and {"code":"1"} both
                // give true, while a missing code gives an empty string and false.
                return "1".equals(object.optString("code"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Never returns null: every path yields an OToken carrying the authKey as its login-result
     * signature. A null or empty result gives a default OToken.
     */
    private static OToken parseAuthResult(final String authKey, String result) {
        if (result != null && !TextUtils.isEmpty(result)) {
            OToken token = null;
            try {
                JSONObject obj = new JSONObject(result);
                // code is required: a reply without an integer code throws JSONException and gets
                // the signed default token from the catch below.
                int state = obj.getInt("code");
                if (state != 1) {
                    // Code 31 clears the XBAND flag and opens XLoginActivity through
                    // runOnUiThread, so the activity starts on the UI thread. The method returns
                    // the failure token without waiting for it.
                    if (state == 31) {
                        // 打开登录界面
                        OnlySDK.getInstance().getContext().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                XGUtils.putBoolean(OnlySDK.getInstance().getContext(), "XBAND", false);
                                Intent intent = new Intent(OnlySDK.getInstance().getContext(), XLoginActivity.class);
                                OnlySDK.getInstance().getContext().startActivity(intent);
                            }
                        });
                    } else if (state == 42) {
                        // Code 42 shows the server message as a short toast instead of a dialog.
                        String msg = obj.optString("msg");
                        ToastCompat.makeText(OnlySDK.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
                    } else {
                        //显示弹窗
                        String msg = obj.optString("msg");
                        // Every other code except 1 shows a tip dialog built from the code and
                        // message, with a fourth argument of true. Orders use the three-argument
                        // form.
                        new TipDialogManager(OnlySDK.getInstance().getContext(), state, msg, true).showTip();
                    }

                    Log.d("OnlySDK", "auth failed. the state is " + state);
                    // Each failure code returns a token built from the server message, signed with
                    // authKey, so callers get that message and not null.
                    return new OToken(obj.optString("msg")).setLoginResultMd5Signature(authKey);
                } else {
                    // On success the data object is required; if it is missing, the JSONException
                    // path returns the default token.
                    JSONObject data = obj.getJSONObject("data");

                    // channelId falls back to the current channel, and accountChannelId falls back
                    // to the channelId that may have just been updated. With current channel 5 and
                    // a reply holding channelId 7 but no accountChannelId, both become 7.
                    int channelId = OnlySDK.getInstance().getCurrChannel();
                    int accountChannelId = channelId;
                    int feeUpType = 0;
                    try {
                        channelId = data.optInt("channelId", channelId);
                        accountChannelId = data.optInt("accountChannelId", channelId);

                        // The reserve flag and feeUpType are stored locally under
                        // XReserveAttribute and feeUpType, so later reads see the values from the
                        // last successful login.
                        boolean reserveAttributeOpen = data.optBoolean("reserveAttributeOpen", false);
                        feeUpType = data.optInt("feeUpType", feeUpType);
                        XGUtils.putBoolean(OnlySDK.getInstance().getContext(), "XReserveAttribute", reserveAttributeOpen);
                        XGUtils.putInteger(OnlySDK.getInstance().getContext(), "feeUpType", feeUpType);
                    } catch (Exception e) {
                        Log.e("OnlySDK", "get channelId/accountChannelId error");
                    }

                    boolean realOpen = false;
                    int age = 0;
                    int forbid = 0;
                    long forbidTime = 0L;
                    String forbidMsg = "";
                    // Fields are read in order, so a failure keeps earlier values. If realData has
                    // realOpen, age, forbid and gameEndTime but no forbidMsg, getString throws at
                    // the last step and only forbidMsg stays empty. Without realData, all five
                    // keep their defaults.
                    try {
                        realOpen = data.getJSONObject("realData").optBoolean("realOpen", false);
                        age = data.getJSONObject("realData").optInt("age", age);
                        forbid = data.getJSONObject("realData").optInt("forbid", 0);
                        // forbidTime is read from the gameEndTime key and defaults to 0.
                        forbidTime = data.getJSONObject("realData").optLong("gameEndTime", 0L);
                        forbidMsg = data.getJSONObject("realData").getString("forbidMsg");
                    } catch (Exception e) {
                        Log.e("OnlySDK", "JSON parsing error");
                    }

                    // userId, channelUserId, channelUserName, token and extension are required and
                    // throw JSONException when absent, which sends control to the catch.
                    // lastLoginTime and newUser default to empty and false.
                    token = new OToken(
                            data.getLong("userId"),
                            data.getString("channelUserId"),
                            data.getString("channelUserName"),
                            data.getString("token"),
                            data.getString("extension"),
                            data.optString("lastLoginTime"),
                            data.optBoolean("newUser"),
                            channelId, accountChannelId,
                            realOpen, age, forbid, forbidTime, forbidMsg);
                    // accessToken defaults to an empty string when the reply lacks it.
                    token.setAccessToken(data.optString("accessToken", ""));
                    token.setLoginResultMd5Signature(authKey);
                    return token;
                }
            } catch (JSONException e) {
                Log.e("OnlySDK", "otoken json error");
                e.printStackTrace();
                token = new OToken();
                token.setLoginResultMd5Signature(authKey);
                return token;
            }
        }
        OToken token = new OToken();
        token.setLoginResultMd5Signature(authKey);
        return token;
    }

    /**
     * Returns an OOrder only for code 1 with a data object holding orderId. Any other code shows a
     * real-name dialog or a tip dialog and returns null.
     */
    private static OOrder parseOrderResult(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            int state = obj.getInt("code");
            String msg = obj.optString("msg");
            if (state != 1) {
                Log.d("OnlySDK", "get order failed. the state is " + state);
                // Code 42 goes to OnlyRealName.forbidDialog instead of the generic tip dialog.
                if (state == 42){
                    Log.d("OnlySDK", "get order failed. the msg is " + msg);
                    OnlyRealName.getInstance().forbidDialog(state, msg);
                } else {
                    new TipDialogManager(OnlySDK.getInstance().getContext(), state, msg).showTip();
                }
                return null;
            }
            JSONObject data = obj.getJSONObject("data");
            // Optional fields fall back to defaults. A data object holding only orderId gives an
            // empty extension and channelProductId, currency CNY, price 100 and an empty
            // callbackUrl from optString.
            return new OOrder(
                    data.getString("orderId"),
                    data.optString("extension", ""),
                    data.optString("channelProductId", ""),
                    data.optString("currency", "CNY"),
                    data.optInt("price", 100),
                    data.optString("callbackUrl"));
        } catch (Exception e) {
            // A reply that is not valid JSON, or that lacks code, data or orderId, ends here and
            // gives null.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Only data.finished decides the result: a missing data object or any parse error gives false.
     */
    private static boolean parseOrderStatusResult(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            JSONObject data = obj.getJSONObject("data");
            return data.optBoolean("finished", false);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
