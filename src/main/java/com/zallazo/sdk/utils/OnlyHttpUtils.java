/*
 * Sends form-encoded params to a URL and returns the response body as UTF-8 text. Both verbs share
 * encode for the params, open for timeouts and readBody for the status check. Every connection is
 * disconnected in finally, whether the call succeeds or not. A caller cannot tell a failure from
 * an empty body.
 */
package com.zallazo.sdk.utils;

import com.fenbenex.supersdk.utils.IOUtils;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * HTTP helper for the Only back end: GET with the params as URL query, POST as a form body.
 * Both return the response body, or "" on any failure (logged).
 */
public class OnlyHttpUtils {
    private static final String TAG = "OnlySDK";
    /**
     * Applied to both connecting and each read, so a stalled server fails the call after about 15
     * seconds of silence rather than hanging.
     */
    private static final int TIMEOUT_MS = 15000;

    public static String httpGet(String url, Map<String, String> params) {
        return httpGet(url, params, 0);
    }

    /** Like httpGet(url, params); a non-zero appId is also sent as the "appId" request header. */
    public static String httpGet(String url, Map<String, String> params, int appId) {
        HttpURLConnection conn = null;
        try {
            String query = encode(params);
            String full = query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
            conn = open(full);
            conn.setRequestMethod("GET");
            // 0 is the no-app-id value, so an app id of 0 is never sent as a header.
            if (appId != 0) {
                conn.setRequestProperty("appId", String.valueOf(appId));
            }
            return readBody(conn);
        } catch (Exception e) {
            Log.e(TAG, "httpGet failed: " + url, e);
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static String httpPost(String url, Map<String, String> params) {
        HttpURLConnection conn = null;
        try {
            // The body is encoded before connecting so that its exact byte length is known for
            // fixed-length streaming.
            byte[] body = encode(params).getBytes(StandardCharsets.UTF_8);
            conn = open(url);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            return readBody(conn);
        } catch (Exception e) {
            Log.e(TAG, "httpPost failed: " + url, e);
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** "k=v&..." with UTF-8 URL encoding; entries with a null value are left out, as in the sign. */
    private static String encode(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        // Keeps the map's own iteration order, so the query follows the signed order only when the
        // caller passes a sorted map such as a TreeMap.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private static HttpURLConnection open(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        return conn;
    }

    /** The body of a 2xx answer; any other status is a failure. */
    private static String readBody(HttpURLConnection conn) throws Exception {
        int status = conn.getResponseCode();
        // Turning a non-2xx status into an exception sends it through the callers' catch, which
        // returns "".
        if (status < 200 || status >= 300) {
            throw new IllegalStateException("HTTP status " + status);
        }
        InputStream in = conn.getInputStream();
        try {
            return new String(IOUtils.toByteArray(in), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
