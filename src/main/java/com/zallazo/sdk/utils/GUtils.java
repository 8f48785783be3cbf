/*
 * Collects device and app facts that the SDK attaches to back-end requests. The device id is read
 * once from the system and then kept in the SDK's preferences through XGUtils, so it stays the
 * same across launches. The other readers ask the system on every call. Readers that touch
 * telephony, network interfaces or package data catch failures and return null, "" or "NONE"
 * rather than throwing.
 */
package com.zallazo.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.TreeMap;
import java.util.UUID;

/** Device and app facts sent with the Only back-end requests. */
public class GUtils {
    private static final String TAG = "OnlySDK";

    /**
     * The device id: ANDROID_ID, or a random UUID when the system gives none (or the known
     * shared constant); the first answer is saved so it stays the same.
     */
    public static String getDeviceID(Context context) {
        // XGUtils gives "" when nothing is saved, so only an empty or absent entry falls through
        // to the system lookup.
        String saved = XGUtils.getString(context, "only_android_ID");
        if (!TextUtils.isEmpty(saved)) {
            return saved;
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id) || "9774d56d682e549c".equals(id)) {
            id = UUID.randomUUID().toString();
        }
        // Saving even a random UUID is what keeps later calls stable; clearing the app's data
        // loses it, and a new one is made.
        XGUtils.putString(context, "only_android_ID", id);
        return id;
    }

    /** The app's PackageInfo, or null when the package manager cannot give it. */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            // Flag 0 asks for no extra fields, so only the basic package details are filled in.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "package info not found", e);
            return null;
        }
    }

    /** Adds the device params every signed request carries (packageName, osType 2 = Android, osVersion, model). */
    public static TreeMap<String, String> getBaseParams(TreeMap<String, String> params, Context context) {
        // Writes into and returns the caller's own map, replacing any earlier values under these
        // four keys.
        params.put("packageName", getAppPackName(context));
        params.put("osType", "2");
        params.put("osVersion", getSystemVersion());
        params.put("model", getDeviceModel());
        return params;
    }

    public static String getAppPackName(Context context) {
        return context.getPackageName();
    }

    /** The IMEI, or "" when the system refuses it (no permission, no telephony). */
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId may throw SecurityException without the phone permission; the catch
            // below turns that, and a missing telephony service, into "".
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /** The wlan0 hardware address as "aa:bb:..", or "" when there is none. */
    public static String getMac(Context context) {
        try {
            // Only the first interface named wlan0 counts, in any letter case; if none exists, the
            // loop ends and "" is returned.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // %02x on a byte prints its unsigned value, so (byte) -1 becomes "ff" and 10
                    // becomes "0a".
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            Log.e(TAG, "mac not readable", e);
        }
        return "";
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /** "WIFI", "MOBILE" or "OTHER" for the active network, "NONE" without a connection. */
    public static String GetNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not yet connected also counts as NONE.
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // Wi-Fi is checked first; Ethernet, Bluetooth and other types fall through to OTHER.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? "MOBILE" : "OTHER";
    }

    /** True on the common emulator builds (generic/sdk fingerprints and models). */
    public static boolean isEmulator() {
        // Any one match is enough; the generic brand test needs both BRAND and DEVICE to start
        // with generic.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
    }

    /** The device facts for ad attribution as JSON text: androidId, imei, mac, model, osVersion. */
    public static String getAdDevicesInfo(Context context) {
        JSONObject jo = new JSONObject();
        // Keys are put in order, so a failure part way leaves the earlier keys in the JSON and
        // drops the rest.
        try {
            jo.put("androidId", getDeviceID(context));
            jo.put("imei", getIMEI(context));
            jo.put("mac", getMac(context));
            jo.put("model", getDeviceModel());
            jo.put("osVersion", getSystemVersion());
        } catch (Exception e) {
            Log.e(TAG, "ad device info failed", e);
        }
        return jo.toString();
    }
}
