/* Stand-in for the channel's sign-in and billing SDK (com.oding.gamesdk); not the real library. */
package com.oding.gamesdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.oding.gamesdk.callback.AuthCallBack;
import com.oding.gamesdk.callback.ExitCallBack;
import com.oding.gamesdk.callback.LoginCallBack;
import com.oding.gamesdk.callback.LogoutCallBack;
import com.oding.gamesdk.model.params.OUniPayParams;
import com.oding.gamesdk.model.params.OUniRoleInfo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Channel SDK stand-in. Sign-in answers with the account given to signInAs (never a built-in one);
 * billing records the order and charges nothing, so no payment is ever reported as made.
 */
public class OUniApi {
    private static final String SDK_VERSION = "ouni-standin-1.0";
    private static final String U_SDK_VERSION = "ouni-standin-fix-1.0";

    private static volatile boolean authed;
    private static volatile boolean loggedIn;
    private static volatile String gameId;
    private static volatile String openid;
    private static volatile String token;
    private static volatile LogoutCallBack logoutCallBack;
    private static volatile OUniRoleInfo lastRole;
    private static volatile OUniPayParams lastPayParams;
    private static volatile String lastEvent;

    /** The account the next login answers with (the user's sign-in); null clears it. */
    public static void signInAs(String openid, String token) {
        OUniApi.openid = openid;
        OUniApi.token = token;
    }

    /** Marks auth done; the game id is params' "gameId", else the activity's package name. */
    public static void auth(Activity activity, HashMap<String, String> params, AuthCallBack callBack) {
        if (activity == null) {
            callBack.onAuthFailed("no activity");
            return;
        }
        gameId = params != null && params.get("gameId") != null ? params.get("gameId") : activity.getPackageName();
        authed = true;
        callBack.onAuthSuccess(json("gameId", gameId, "sdkVersion", SDK_VERSION));
    }

    public static void login(Activity activity, LoginCallBack callBack) {
        if (!authed || openid == null) {
            callBack.onLoginFailed("no account");
            return;
        }
        loggedIn = true;
        callBack.onLoginSuccess(json("openid", openid, "token", token));
    }

    /** Records the order; the stand-in bills nothing. */
    public static void pay(OUniPayParams params) {
        lastPayParams = params;
    }

    public static void logoutAccount() {
        loggedIn = false;
        if (logoutCallBack != null) logoutCallBack.onLogoutSuccess();
    }

    public static void registerLogoutCallBack(LogoutCallBack callBack) {
        logoutCallBack = callBack;
    }

    public static void setUserGameRole(Context context, String userName, OUniRoleInfo role) {
        lastRole = role;
    }

    /** The signed-in openid, or null when nobody is signed in. */
    public static String getUserName() {
        return loggedIn ? openid : null;
    }

    public static void exit(Context context, ExitCallBack callBack) {
        callBack.onGameExit();
    }

    public static boolean isLogin() { return loggedIn; }
    public static boolean isAuth() { return authed; }
    public static String getGameId() { return gameId; }
    public static String getSuperSDKVersion() { return SDK_VERSION; }
    public static String getUSuperSDKVersion() { return U_SDK_VERSION; }

    public static OUniRoleInfo lastRole() { return lastRole; }
    public static OUniPayParams lastPayParams() { return lastPayParams; }
    public static String lastEvent() { return lastEvent; }

    // Lifecycle: the stand-in only records the last event.
    public static void onResume(Activity a) { event("onResume"); }
    public static void onPause(Activity a) { event("onPause"); }
    public static void onCreate(Activity a) { event("onCreate"); }
    public static void onStop(Activity a) { event("onStop"); }
    public static void onRestart(Activity a) { event("onRestart"); }
    public static void onStart(Activity a) { event("onStart"); }
    public static void onNewIntent(Activity a, Intent intent) { event("onNewIntent"); }
    public static void onActivityResult(Activity a, int requestCode, int resultCode, Intent data) { event("onActivityResult"); }
    public static void onRequestPermissionsResult(Activity a, int requestCode, String[] permissions, int[] grantResults) {
        event("onRequestPermissionsResult");
    }
    public static void onDestroy(Activity a) { event("onDestroy"); }
    public static void onBackPressed() { event("onBackPressed"); }

    private static void event(String name) {
        lastEvent = name;
    }

    private static String json(String k1, String v1, String k2, String v2) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put(k1, v1);
        m.put(k2, v2);
        return new JSONObject(m).toString();
    }
}
