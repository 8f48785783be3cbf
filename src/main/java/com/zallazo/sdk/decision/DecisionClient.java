/*
 * Sends activation, registration, role-creation and purchase events as JSON to a fixed decision
 * endpoint, and turns the reply into a DecisionResult, or null on any failure. query builds the
 * body from SDK state (access token, user id, app id, channel, register time), posts it
 * synchronously through httpPostJson, and decodes the reply with parseDecisionResult. Callers can
 * store events to resend with buildPendingRecord and cachePending in a SharedPreferences JSON
 * list. They later drain that list with loadAndClearPending and resend each record through
 * retryQuery, which re-caches it with a higher retryCount until the limit is passed.
 */
package com.zallazo.sdk.decision;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zallazo.sdk.OnlySDK;
import com.zallazo.sdk.log.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 决策中心接口客户端
 * accessToken 通过 UToken 获取。
 */
public class DecisionClient {
    private static final String TAG = "DecisionClient";

    // 事件类型
    public static final int EVENT_TYPE_ACTIVATE = 1;
    public static final int EVENT_TYPE_REGISTER = 2;
    public static final int EVENT_TYPE_CREATE_ROLE = 3;
    public static final int EVENT_TYPE_PURCHASE = 4;

    private static final String URL_SCHEME = "https";
    private static final String URL_HOST = "ads.decision.example";
    private static final String URL_PATH = "/ads-manager/api/v1/upload/strategy/decision";

    private static final int HTTP_CONNECT_TIMEOUT = 5000;
    private static final int HTTP_READ_TIMEOUT = 5000;

    /**
     * Cap on stored pending records: cachePending removes entries from the front (oldest first)
     * before appending, so the list never holds more than 20.
     */
    private static final int MAX_PENDING_SIZE = 20;
    /**
     * A record re-cached after failed retries one, two and three is dropped when the fourth retry
     * fails, because retryCount becomes 4, which exceeds 3.
     */
    private static final int MAX_RETRY_COUNT = 3;
    private static final String PREF_PENDING = "ad_pending_decisions";
    private static final String KEY_PENDING_LIST = "pending_list";

    /**
     * Single worker thread, so tasks submitted through getExecutor run one at a time in submission
     * order, shared by every caller of this class.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * 决策结果
     */
    public static class DecisionResult {
        /**
         * Filled only by parseDecisionResult from the response "data" object; absent fields give
         * uploadLimit true, empty uploadReason, downFlag false and zero amounts.
         */
        public boolean uploadLimit;
        public String uploadReason;
        public int originalAmount;
        public boolean downFlag;
        public int downAmount;
    }

    /**
     * Exposes the shared executor so callers can run query and retryQuery, which block on network
     * I/O, off the main thread.
     */
    public static ExecutorService getExecutor() {
        return executor;
    }

    /**
     * 同步调用决策中心，应在非主线程执行
     *
     * @param eventType 事件类型（EVENT_TYPE_ACTIVATE / EVENT_TYPE_PURCHASE）
     * @param amount    金额，仅购买事件上报
     * @param orderId   订单号，仅购买事件上报
     * @return DecisionResult 决策结果，网络错误等异常返回null
     */
    public static DecisionResult query(int eventType, int amount, String orderId) {
        // Each direct query gets a fresh random requestId and the current time, whereas retryQuery
        // passes the values stored in the record.
        return queryInternal(eventType, amount, orderId, UUID.randomUUID().toString(), System.currentTimeMillis());
    }

    private static DecisionResult queryInternal(int eventType, int amount, String orderId, String requestId, long eventTime) {
        try {
            String accessToken = getAccessToken();
            // A missing UToken yields an empty token from getAccessToken, so the request stops
            // here before any network call.
            if (TextUtils.isEmpty(accessToken)) {
                Log.e("OnlySDK", TAG + " accessToken为空，无法请求决策中心");
                return null;
            }

            // Stays 0 when there is no UToken.
            long userId = 0;
            if (OnlySDK.getInstance().getUToken() != null) {
                userId = OnlySDK.getInstance().getUToken().getUserID();
            }

            int appId = OnlySDK.getInstance().getAppID();
            int channelId = OnlySDK.getInstance().getCurrChannel();

            // 0 when no register time is stored or it cannot be parsed.
            long registerTimeMs = getRegisterTimeMs();

            JSONObject requestBody = new JSONObject();
            requestBody.put("requestId", requestId);
            requestBody.put("userId", userId);
            requestBody.put("appId", appId);
            requestBody.put("channelId", channelId);

            requestBody.put("eventType", eventType);
            requestBody.put("eventTime", eventTime);
            requestBody.put("registerTime", registerTimeMs);
            // Amount and orderId are sent only for purchases; a null orderId is sent as an empty
            // string.
            if (eventType == EVENT_TYPE_PURCHASE) {
                requestBody.put("amount", amount);
                requestBody.put("orderId", orderId != null ? orderId : "");
            }

            Log.d("OnlySDK", TAG + " 决策请求: " + requestBody.toString());

            String responseStr = httpPostJson(getDecisionUrl(), requestBody.toString(), accessToken);
            // httpPostJson returns null for non-200 status or an I/O error; an empty body is
            // treated the same way.
            if (TextUtils.isEmpty(responseStr)) {
                return null;
            }

            Log.d("OnlySDK", TAG + " 决策响应: " + responseStr);
            return parseDecisionResult(responseStr);
        } catch (Exception e) {
            Log.e("OnlySDK", TAG + " query error: " + e.toString());
            return null;
        }
    }

    /**
     * 缓存待重试记录到本地
     */
    public static void cachePending(JSONObject pendingRecord) {
        try {
            Context context = OnlySDK.getInstance().getApplication();
            // Without an application context the record is not stored anywhere.
            if (context == null) {
                return;
            }
            SharedPreferences prefs = context.getSharedPreferences(PREF_PENDING, Context.MODE_PRIVATE);
            // A missing key reads as an empty array, so the first cached record starts a new list.
            String listStr = prefs.getString(KEY_PENDING_LIST, "[]");
            JSONArray list = new JSONArray(listStr);

            // Example: with 20 stored, index 0 is removed leaving 19, then the append brings the
            // list back to 20.
            while (list.length() >= MAX_PENDING_SIZE) {
                list.remove(0);
            }

            list.put(pendingRecord);
            // The whole list is rewritten as one JSON string; apply updates the in-memory
            // preferences at once and writes to disk in the background.
            prefs.edit().putString(KEY_PENDING_LIST, list.toString()).apply();
            Log.d("OnlySDK", TAG + " 已缓存待重试记录，当前总数:" + list.length());
        } catch (Exception e) {
            Log.e("OnlySDK", TAG + " cachePending error: " + e.toString());
        }
    }

    /**
     * 读取并清空待重试记录列表
     */
    public static List<JSONObject> loadAndClearPending() {
        // On error the records parsed so far are returned. The stored list is cleared only after
        // every entry parsed, so a bad entry leaves storage untouched.
        List<JSONObject> result = new ArrayList<>();
        try {
            Context context = OnlySDK.getInstance().getApplication();
            if (context == null) {
                return result;
            }
            SharedPreferences prefs = context.getSharedPreferences(PREF_PENDING, Context.MODE_PRIVATE);
            String listStr = prefs.getString(KEY_PENDING_LIST, "[]");
            JSONArray list = new JSONArray(listStr);

            for (int i = 0; i < list.length(); i++) {
                result.add(list.getJSONObject(i));
            }

            // After clearing, the records exist only in the returned list; retryQuery puts failed
            // ones back through cachePending.
            prefs.edit().putString(KEY_PENDING_LIST, "[]").apply();
        } catch (Exception e) {
            Log.e("OnlySDK", TAG + " loadAndClearPending error: " + e.toString());
        }
        return result;
    }

    /**
     * 重试单条 pending 记录
     */
    public static DecisionResult retryQuery(JSONObject pendingRecord) {
        // Missing fields fall back to a purchase event, amount 0, empty orderId, a new requestId,
        // the current time and zero retries.
        int eventType = pendingRecord.optInt("eventType", EVENT_TYPE_PURCHASE);
        int amount = pendingRecord.optInt("amount", 0);
        String orderId = pendingRecord.optString("orderId", "");
        String requestId = pendingRecord.optString("requestId", UUID.randomUUID().toString());
        long eventTime = pendingRecord.optLong("eventTime", System.currentTimeMillis());
        int retryCount = pendingRecord.optInt("retryCount", 0);

        // Any "biz" object in the record is not sent; it stays in the record and is stored again
        // if this attempt fails.
        DecisionResult result = queryInternal(eventType, amount, orderId, requestId, eventTime);

        if (result == null) {
            retryCount++;
            // Example: a stored retryCount of 2 becomes 3 and is re-cached; a stored 3 becomes 4
            // and the record is dropped.
            if (retryCount <= MAX_RETRY_COUNT) {
                try {
                    pendingRecord.put("retryCount", retryCount);
                } catch (Exception e) {
                }
                cachePending(pendingRecord);
                Log.e("OnlySDK", TAG + " 重试失败，已重新缓存(第" + retryCount + "次)");
            } else {
                Log.e("OnlySDK", TAG + " 重试失败，已达最大重试次数(" + MAX_RETRY_COUNT + ")，丢弃");
            }
        }

        return result;
    }

    /**
     * Returns an empty string rather than null when there is no UToken; the caller's isEmpty check
     * covers both cases.
     */
    private static String getAccessToken() {
        String token = "";
        if (OnlySDK.getInstance().getUToken() != null) {
            token = OnlySDK.getInstance().getUToken().getAccessToken();
        }
        return token;
    }

    private static String getDecisionUrl() {
        return URL_SCHEME + "://" + URL_HOST + URL_PATH;
    }

    /**
     * 获取用户注册时间戳（毫秒）
     * 存储在 registerAction SP 中，格式为 "yyyy-MM-dd HH:mm:ss"
     */
    private static long getRegisterTimeMs() {
        // Returns 0 when there is no context, no stored value, or text not matching the pattern.
        try {
            Context context = OnlySDK.getInstance().getApplication();
            if (context == null) {
                return 0;
            }
            SharedPreferences sp = context.getSharedPreferences("registerAction", Context.MODE_PRIVATE);
            String registerTime = sp.getString("registerTime", "");
            if (!TextUtils.isEmpty(registerTime)) {
                // The text is parsed in the device's default time zone; a new formatter per call
                // avoids sharing SimpleDateFormat, which is not thread-safe.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = sdf.parse(registerTime);
                if (date != null) {
                    return date.getTime();
                }
            }
        } catch (ParseException e) {
            Log.e("OnlySDK", TAG + " registerTime解析失败");
        } catch (Exception e) {
            Log.e("OnlySDK", TAG + " getRegisterTimeMs error: " + e.toString());
        }
        return 0;
    }

    /**
     * 构建 pending 缓存记录 JSONObject
     */
    public static JSONObject buildPendingRecord(int eventType, int amount, String orderId, JSONObject bizParams) {
        JSONObject record = new JSONObject();
        // Errors are logged and the partly filled record is still returned, never null.
        try {
            // The requestId and eventTime are fixed here, at caching time, so every retry of this
            // record reports the same id and time.
            record.put("requestId", UUID.randomUUID().toString());
            record.put("eventType", eventType);
            record.put("amount", amount);
            record.put("orderId", orderId != null ? orderId : "");
            record.put("eventTime", System.currentTimeMillis());
            record.put("retryCount", 0);
            if (bizParams != null) {
                record.put("biz", bizParams);
            }
        } catch (Exception e) {
            Log.e("OnlySDK", TAG + " buildPendingRecord error: " + e.toString());
        }
        return record;
    }

    private static String httpPostJson(String urlString, String jsonBody, String accessToken) {
        Log.d("OnlySDK", TAG + " 使用的地址：" + urlString);
        HttpURLConnection conn = null;
        BufferedReader reader = null;
        try {
            URL url = new URL(urlString);
            // Both branches yield the same HttpURLConnection; the HTTPS branch only casts to the
            // subclass.
            if (url.getProtocol().equalsIgnoreCase("HTTPS")) {
                conn = (HttpsURLConnection) url.openConnection();
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            // The token goes in an "Access-Token" header with a "Bearer " prefix, not in the
            // Authorization header.
            conn.setRequestProperty("Access-Token", "Bearer " + accessToken);
            conn.setConnectTimeout(HTTP_CONNECT_TIMEOUT);
            conn.setReadTimeout(HTTP_READ_TIMEOUT);
            conn.setDoInput(true);
            conn.setDoOutput(true);

            // The body is written as UTF-8 and the stream closed before getResponseCode, which
            // completes the request and reads the status.
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            dos.write(jsonBody.getBytes("UTF-8"));
            dos.flush();
            dos.close();

            int responseCode = conn.getResponseCode();
            // Only a 200 body is returned; lines are joined without separators, which does not
            // affect JSON parsing.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                return sb.toString();
            } else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                // accessToken 可能过期
                Log.e("OnlySDK", TAG + " 鉴权失败(401)，accessToken可能已过期");
            } else {
                Log.e("OnlySDK", TAG + " 请求失败, code:" + responseCode);
            }
        } catch (Exception e) {
            Log.e("OnlySDK", TAG + " httpPostJson error: " + e.toString());
        } finally {
            // The finally block runs on every path, including after the 200 body is returned, so
            // the reader is closed and the connection released each time.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Reached after a 401, any other non-200 status, or an exception.
        return null;
    }

    private static DecisionResult parseDecisionResult(String responseStr) {
        try {
            JSONObject root = new JSONObject(responseStr);
            // The body's own "code" must equal 200, separately from the HTTP status; a missing
            // code reads as -1 and fails.
            int code = root.optInt("code", -1);
            if (code != 200) {
                Log.e("OnlySDK", TAG + " 返回code:" + code + " msg:" + root.optString("msg"));
                return null;
            }

            JSONObject data = root.optJSONObject("data");
            if (data == null) {
                Log.e("OnlySDK", TAG + " 返回data为空");
                return null;
            }

            DecisionResult result = new DecisionResult();
            // A missing uploadLimit is read as true.
            result.uploadLimit = data.optBoolean("uploadLimit", true);
            result.uploadReason = data.optString("uploadReason", "");
            result.originalAmount = data.optInt("originalAmount", 0);
            result.downFlag = data.optBoolean("downFlag", false);
            result.downAmount = data.optInt("downAmount", 0);
            return result;
        } catch (Exception e) {
            Log.e("OnlySDK", TAG + " parseDecisionResult error: " + e.toString());
            return null;
        }
    }
}
