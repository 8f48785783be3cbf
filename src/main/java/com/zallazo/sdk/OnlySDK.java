/*
 * Acts as the process-wide hub between the host game, its Application class and the SDK plugins.
 * onAppAttachBaseContext must run first: it loads developInfo and metaData through PluginFactory,
 * sets the sandbox flag and builds the proxy application listeners by reflection, which
 * onAppCreate and the other app hooks then call. init(Activity) starts the plugins in a fixed
 * order, and AppLaunchTask calls init only after the launch request succeeds. Server URLs come
 * from config: an explicit key wins, otherwise the server base plus a path with the app ID. Login
 * results go from the channel through an optional server check in an AsyncTask to onAuthResult,
 * which stores the token and tells the single IOnlySDKListener.
 */
package com.zallazo.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.widget.Toast;

import com.zallazo.sdk.activitys.XLoginActivity;
import com.zallazo.sdk.analytics.ODAgent;
import com.zallazo.sdk.analytics.ODManager;
import com.zallazo.sdk.base.IActivityCallback;
import com.zallazo.sdk.base.IOnlySDKHtListener;
import com.zallazo.sdk.base.IOnlySDKListener;
import com.zallazo.sdk.base.PluginFactory;
import com.zallazo.sdk.log.Log;
import com.zallazo.sdk.online.OnlineTimeReport;
import com.zallazo.sdk.platform.OnlyPlatform;
import com.zallazo.sdk.plugin.OnlyAdChannel;
import com.zallazo.sdk.plugin.OnlyAdLog;
import com.zallazo.sdk.plugin.OnlyAdTrack;
import com.zallazo.sdk.plugin.OnlyAdvertise;
import com.zallazo.sdk.plugin.OnlyAnalytics;
import com.zallazo.sdk.plugin.OnlyBugly;
import com.zallazo.sdk.plugin.OnlyComputer;
import com.zallazo.sdk.plugin.OnlyCustomerService;
import com.zallazo.sdk.plugin.OnlyDownload;
import com.zallazo.sdk.plugin.OnlyForbid;
import com.zallazo.sdk.plugin.OnlyGdr;
import com.zallazo.sdk.plugin.OnlyHttpDns;
import com.zallazo.sdk.plugin.OnlyOaid;
import com.zallazo.sdk.plugin.OnlyPay;
import com.zallazo.sdk.plugin.OnlyPush;
import com.zallazo.sdk.plugin.OnlyRealName;
import com.zallazo.sdk.plugin.OnlyReview;
import com.zallazo.sdk.plugin.OnlyShare;
import com.zallazo.sdk.plugin.OnlyShortcut;
import com.zallazo.sdk.plugin.OnlySubChannel;
import com.zallazo.sdk.plugin.OnlySubscription;
import com.zallazo.sdk.plugin.OnlyUser;
import com.zallazo.sdk.plugin.OnlyXSDKCustom;
import com.zallazo.sdk.utils.OaidBroadReceiver;
import com.zallazo.sdk.utils.ResourceHelper;
import com.zallazo.sdk.utils.XGUtils;
import com.zallazo.sdk.verify.OToken;
import com.zallazo.sdk.verify.OnlyProxy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

//sdk主类
public class OnlySDK {
    /**
     * getInstance creates this lazily with no locking.
     */
    private static OnlySDK instance;
    /**
     * Set in onAppAttachBaseContext only when ONLY_SANDBOX is exactly "true", which is
     * case-sensitive. It selects which server key getOnlyServerURL reads.
     */
    private static boolean SANDBOX = false;//default false
    private Application application;
    /**
     * The current Activity, set by init and setContext. AuthTask starts activities from it,
     * onResume passes it to the login retry, and onStop and onDestroy check its finishing state.
     */
    private Activity context;
    /**
     * Null until onAppAttachBaseContext loads it. Until then, most getters give null, 0 or "".
     */
    private SDKParams developInfo;
    /**
     * onAppAttachBaseContext calls containsKey on this right after loading it, so PluginFactory
     * must return a Bundle there.
     */
    private Bundle metaData;
    // token服务器校验用户登录信息 并获取到的sdk userID
    private String sdkUserID = null;
    // token服务器校验用户登录信息，并返回到客户端的信息
    private OToken tokenData = null;

    /**
     * Set true when onResult sees code 1. Nothing in this class sets it back to false.
     */
    public boolean channelInit = false;

    /**
     * Filled by addLoginInterceptor and called in the order the interceptors were added.
     */
    private final ArrayList<ILoginInterceptor> loginInterceptors = new ArrayList<>();
    /**
     * Forwards each call to every registered interceptor in turn, so callers need only this one
     * object from getLoginInterceptorProxy. With no interceptors registered, each call does
     * nothing.
     */
    private final ILoginInterceptor loginInterceptorProxy = new ILoginInterceptor() {
        @Override
        public void beforeCallLoginResult2Cp(int code, OToken data) {
            for (ILoginInterceptor loginInterceptor : loginInterceptors) {
                loginInterceptor.beforeCallLoginResult2Cp(code, data);
            }
        }

        @Override
        public void beforeCallSwitchAccount2Cp(OToken data) {
            for (ILoginInterceptor loginInterceptor : loginInterceptors) {
                loginInterceptor.beforeCallSwitchAccount2Cp(data);
            }
        }
    };

    /**
     * Bound to the main looper when the instance is built, and nothing here clears it. So
     * runOnMainThread always takes the handler branch.
     */
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * setSDKListener clears the list before adding, so it holds at most one listener. Every loop
     * over it below reaches that one listener or none.
     */
    private List<IOnlySDKListener> listeners = new ArrayList<>();
    private List<IOnlySDKHtListener> htListeners = new ArrayList<>();
    /**
     * Callbacks only accumulate here; duplicates are rejected and nothing is ever removed.
     */
    private List<IActivityCallback> activityCallbacks = new ArrayList<>(1);
    /**
     * Rebuilt on each onAppAttachBaseContext. Proxy listeners come first, then the game
     * application, and callbacks run in that order.
     */
    private List<IApplicationListener> applicationListeners = new ArrayList<>(2);

    private OnlySDK() {

    }

    /**
     * Prefix for proxy class names that start with a dot; see newApplicationInstance.
     */
    private static final String DEFAULT_PKG_NAME = "com.zallazo.sdk";
    /**
     * Meta-data key whose value is a comma-separated list of proxy application class names.
     */
    private static final String APP_PROXY_NAME = "ONLY_APPLICATION_PROXY_NAME";
    /**
     * Meta-data key for a single game application class, added after the proxies.
     */
    private static final String APP_GAME_NAME = "ONLY_GAME_APPLICATION";

    public static OnlySDK getInstance() {
        if (instance == null) {
            instance = new OnlySDK();
        }
        return instance;
    }

    public SDKParams getSDKParams() {
        return developInfo;
    }

    public Bundle getMetaData() {
        return metaData;
    }

    // Safe readers with defaults
    private boolean readBool(SDKParams params, String key, boolean defaultValue) {
        // Any failure, including a missing key or an unparsable value, gives defaultValue.
        // parseBoolean makes every value except "true" (in any case) false.
        try {
            String value = params != null ? params.getString(key) : null;
            if (value == null) return defaultValue;
            return Boolean.parseBoolean(value);
        } catch (Throwable t) {
            return defaultValue;
        }
    }

    /**
     * String.valueOf makes a Boolean true and a string "TRUE" both read as true. A key that is
     * present but holds null becomes "null" and reads as false, not as the default.
     */
    private boolean readBool(Bundle bundle, String key, boolean defaultValue) {
        try {
            if (bundle == null || !bundle.containsKey(key)) return defaultValue;
            return Boolean.parseBoolean(String.valueOf(bundle.get(key)));
        } catch (Throwable t) {
            return defaultValue;
        }
    }

    /**
     * Non-numeric text such as "30s" falls back to defaultValue instead of throwing.
     */
    private int readInt(SDKParams params, String key, int defaultValue) {
        try {
            String value = params != null ? params.getString(key) : null;
            if (value == null) return defaultValue;
            return Integer.parseInt(value);
        } catch (Throwable t) {
            return defaultValue;
        }
    }

    /**
     * An Integer 5 gives 5, but a Float 5.0 becomes "5.0", which makes parseInt throw, so the
     * default is returned.
     */
    private int readInt(Bundle bundle, String key, int defaultValue) {
        try {
            if (bundle == null || !bundle.containsKey(key)) return defaultValue;
            return Integer.parseInt(String.valueOf(bundle.get(key)));
        } catch (Throwable t) {
            return defaultValue;
        }
    }

    /**
     * Builds the GDR config from four SDK params and must run before OnlyGdr.init, as init() does.
     * Missing or unparsable values fall back to disabled, mask 0 and a threshold of 30.
     */
    private void applyGdrFromConfig() {
        SDKParams params = getSDKParams();
        boolean debug = readBool(params, "ONLY_GDR_LOG_ENABLED", false);
        boolean enabled = readBool(params, "ONLY_GDR_ENABLED", false);
        int mask = readInt(params, "ONLY_GDR_AUTO_TRACK", 0);
        // The clamp on the next line keeps the value in 30 to 60 seconds: "10" becomes 30, "90"
        // becomes 60, "45" stays 45, and "abc" takes the default 30.
        int bgSec = readInt(params, "ONLY_GDR_BG_THRESHOLD_SEC", 30);
        // clamp bg threshold to [30,60]
        if (bgSec < 30) bgSec = 30; if (bgSec > 60) bgSec = 60;
        // set debug first for logs
        OnlyGdr.setLogEnabled(debug);
        // apply config
        com.zallazo.sdk.plugin.OnlyGdr.Config cfg = new com.zallazo.sdk.plugin.OnlyGdr.Config();
        cfg.enabled = enabled;
        cfg.autoTrackMask = mask;
        cfg.backgroundEndThresholdSec = bgSec;
        // Logging was switched on or off just before, so applyConfig already logs under the chosen
        // setting.
        OnlyGdr.getInstance().applyConfig(cfg);
    }

    /**
     * A non-empty ONLY_SUB_CHANNEL in config wins. Otherwise OnlySubChannel is asked using the
     * application, and an empty answer from it becomes "".
     */
    public String getSubChannel() {
        if (developInfo != null && developInfo.contains("ONLY_SUB_CHANNEL") && !TextUtils.isEmpty(developInfo.getString("ONLY_SUB_CHANNEL"))) {
            return developInfo.getString("ONLY_SUB_CHANNEL");
        } else {
            String subChannel = OnlySubChannel.getInstance().getSubChannelId(getApplication());
            if (!TextUtils.isEmpty(subChannel)) {
                return subChannel;
            }
        }
        return "";
    }

    /**
     * 0 before config is loaded or when the key is absent.
     */
    public int getCurrChannel() {
        if (developInfo != null && developInfo.contains("ONLY_CHANNEL")) {
            return developInfo.getInt("ONLY_CHANNEL");
        }
        return 0;
    }

    /**
     * Gives 0 when absent, and that 0 then appears in every derived URL, as in "/ufo/api/0/user".
     */
    public int getAppID() {
        if (developInfo != null && developInfo.contains("ONLY_APPID")) {
            return developInfo.getInt("ONLY_APPID");
        }
        return 0;
    }

    public String getAppKey() {
        if (developInfo != null && developInfo.contains("ONLY_APPKEY")) {
            return developInfo.getString("ONLY_APPKEY");
        }
        return "";
    }

    public String getPayPrivateKey() {
        if (developInfo != null && developInfo.contains("ONLY_PAY_PRIVATEKEY")) {
            return developInfo.getString("ONLY_PAY_PRIVATEKEY");
        }
        return "";
    }

    /**
     * Decides the login path: with an auth URL, login results go to the server through
     * startAuthTask, otherwise a local token is built.
     */
    public boolean isAuth() {
        return getAuthURL() != null;
    }
    public boolean isGetOrder() {
        return getOrderURL() != null;
    }

    /**
     * An explicit ONLY_ORDER_URL wins. Otherwise, with base B and app ID 12, the result is
     * "B/ufo/api/12/fee/order".
     */
    public String getOrderURL() {
        if(developInfo == null) {
            return null;
        } else if(developInfo.contains("ONLY_ORDER_URL")) {
            return developInfo.getString("ONLY_ORDER_URL");
        } else {
            String serverURL = getOnlyServerURL();
            if(serverURL == null) {
                return null;
            } else {
                return serverURL + "/ufo/api/" + getAppID() + "/fee/order";
            }
        }
    }

    /**
     * Has no override key. A null developInfo is already handled by getOnlyServerURL returning
     * null.
     */
    public String getMissOrderStatusURL() {
        String serverURL = getOnlyServerURL();
        if(serverURL == null) {
            return null;
        } else {
            return serverURL + "/ufo/api/" + getAppID() + "/fee/status/repair";
        }
    }

    public String getScanAuthURL() {
        String serverURL = getOnlyServerURL();
        if(serverURL == null) {
            return null;
        } else {
            return serverURL + "/ufo/api/" + getAppID() + "/user/qrcode/login";
        }
    }

    /**
     * A server base of exactly "test" switches server auth off. Trailing slashes are stripped
     * first, so "test/" also counts, and isAuth then reports false.
     */
    public String getAuthURL() {
        if(developInfo == null) {
            return null;
        } else if(developInfo.contains("ONLY_AUTH_URL")) {
            return developInfo.getString("ONLY_AUTH_URL");
        } else {
            String serverURL = getOnlyServerURL();
            if(serverURL != null && !serverURL.equals("test")) {
                return serverURL + "/ufo/api/" + getAppID() + "/user/token";
            } else {
                return null;
            }
        }
    }

    /**
     * Same rules as getAuthURL, under the push path.
     */
    public String getReportPspURL() {
        if(developInfo == null) {
            return null;
        } else if(developInfo.contains("ONLY_PSP_URL")) {
            return developInfo.getString("ONLY_PSP_URL");
        } else {
            String serverURL = getOnlyServerURL();
            if(serverURL != null && !serverURL.equals("test")) {
                return serverURL + "/push/api/" + getAppID() + "/report/psp";
            } else {
                return null;
            }
        }
    }

    /**
     * Same rules as getAuthURL: override key first, and no URL for a "test" base.
     */
    public String getReportURL() {
        if(developInfo == null) {
            return null;
        } else if(developInfo.contains("ONLY_REPORT_URL")) {
            return developInfo.getString("ONLY_REPORT_URL");
        } else {
            String serverURL = getOnlyServerURL();
            if(serverURL != null && !serverURL.equals("test")) {
                return serverURL + "/ufo/api/" + getAppID() + "/user/report";
            } else {
                return null;
            }
        }
    }

    /**
     * Same rules again; the path ends in "/report/click".
     */
    public String getReportPushClickURL() {
        if(developInfo == null) {
            return null;
        } else if(developInfo.contains("ONLY_PUSH_CLICK_URL")) {
            return developInfo.getString("ONLY_PUSH_CLICK_URL");
        } else {
            String serverURL = getOnlyServerURL();
            if(serverURL != null && !serverURL.equals("test")) {
                return serverURL + "/push/api/" + getAppID() + "/report/click";
            } else {
                return null;
            }
        }
    }

    /**
     * Unlike getAuthURL, a "test" base still produces a URL here.
     */
    public String getAnalyticsURL() {
        if(developInfo == null) {
            return null;
        } else if(developInfo.contains("ONLY_ANALYTICS_URL")) {
            return developInfo.getString("ONLY_ANALYTICS_URL");
        } else {
            String serverURL = getOnlyServerURL();
            if(serverURL == null) {
                return null;
            } else {
                return serverURL + "/ufo/api/" + getAppID() + "/user";
            }
        }
    }

    /**
     * Each call makes a new cached thread pool. Errors are only logged, and nothing is reported
     * back to the caller.
     */
    public void reportPushClickAsync(final String psp, final String pushRegId, final String pushConfigId, final long clickTimeSec) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    OnlyProxy.reportPushClick(psp, pushRegId, pushConfigId, clickTimeSec);
                } catch (Throwable t) {
                    Log.e("OnlySDK", "reportPushClick async error", t);
                }
                return null;
            }
        }.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Reads the same override key and builds the same derived path as getAnalyticsURL, so both
     * always give the same string.
     */
    public String getDeviceURL() {
        if(developInfo == null) {
            return null;
        } else if(developInfo.contains("ONLY_ANALYTICS_URL")) {
            return developInfo.getString("ONLY_ANALYTICS_URL");
        } else {
            String serverURL = getOnlyServerURL();
            if(serverURL == null) {
                return null;
            } else {
                return serverURL + "/ufo/api/" + getAppID() + "/user";
            }
        }
    }

    /**
     * Shares the ONLY_ANALYTICS_URL override with getAnalyticsURL. Only the derived form differs,
     * ending in "/user/advert".
     */
    public String getAdInfoURL() {
        if(developInfo == null) {
            return null;
        } else if(developInfo.contains("ONLY_ANALYTICS_URL")) {
            return developInfo.getString("ONLY_ANALYTICS_URL");
        } else {
            String serverURL = getOnlyServerURL();
            if(serverURL == null) {
                return null;
            } else {
                return serverURL + "/ufo/api/" + getAppID() + "/user/advert";
            }
        }
    }

    public String getDistinctURL() {
        if(developInfo == null) {
            return null;
        } else if(developInfo.contains("ONLY_DISTINCT_URL")) {
            return developInfo.getString("ONLY_DISTINCT_URL");
        } else {
            String serverURL = getOnlyServerURL();
            if(serverURL == null) {
                return null;
            } else {
                return serverURL + "/ufo/api/" + getAppID() + "/thinking/reportDistinctId";
            }
        }
    }

    /**
     * This and the next three URLs have no override key and need only a server base.
     */
    public String getAppLaunchUrl() {
        String serverURL = getOnlyServerURL();
        if(serverURL == null) {
            return null;
        } else {
            return serverURL + "/ufo/api/" + getAppID() + "/user/launch";
        }
    }

    /**
     * The only derived URL here without the app ID in its path.
     */
    public String getSurveyFormsUrl() {
        String serverURL = getOnlyServerURL();
        if (serverURL == null) {
            return null;
        } else {
            return serverURL + "/survey/user/forms";
        }
    }

    public String getCanPushUrl() {
        String serverURL = getOnlyServerURL();
        if (serverURL == null) {
            return null;
        } else {
            return serverURL + "/push/api/" + getAppID() + "/report/consent";
        }
    }

    public String getWelfareInfo() {
        String serverURL = getOnlyServerURL();
        if (serverURL == null) {
            return null;
        } else {
            return serverURL + "/push/api/" + getAppID() + "/qw/info";
        }
    }

    /**
     * Separates the states: null before config is loaded, "" when loaded without DEMO_APPKEY.
     */
    public String getDemoAppkey() {
        if(developInfo == null) {
            return null;
        } else if(developInfo.contains("DEMO_APPKEY")) {
            return developInfo.getString("DEMO_APPKEY");
        }else {
            return "";
        }
    }

    /**
     * Picks the sandbox or normal key from SANDBOX. A blank or whitespace-only value gives null.
     * Trailing slashes are stripped, so "B//" becomes "B", while other whitespace is kept: " B"
     * keeps its leading space.
     */
    public String getOnlyServerURL() {
        String onlyServerKey;
        if(SANDBOX) {
            onlyServerKey = "ONLY_SANDBOX_SERVER_URL";
        } else {
            onlyServerKey = "ONLY_SERVER_URL";
        }
        if(developInfo != null && developInfo.contains(onlyServerKey)) {
            String onlyServer = developInfo.getString(onlyServerKey);
            if(onlyServer == null || onlyServer.trim().length() == 0) {
                return null;
            } else {
                // strip trailing slashes
                for(; onlyServer.endsWith("/"); onlyServer = onlyServer.substring(0, onlyServer.length() - 1)) {
                    ;
                }

                return onlyServer;
            }
        } else {
            return null;
        }
    }

    /**
     * Compares ignoring case, so "TRUE" counts here, unlike ONLY_SANDBOX.
     */
    public boolean isUseOnlyAnalytics() {
        if (developInfo != null && developInfo.contains("ONLY_ANALYTICS")) {
            String value = developInfo.getString("ONLY_ANALYTICS");
            return "true".equalsIgnoreCase(value);
        }
        return false;
    }

    public boolean isSDKShowSplash() {
        if (developInfo != null && developInfo.contains("ONLY_SDK_SHOW_SPLASH")) {
            String value = developInfo.getString("ONLY_SDK_SHOW_SPLASH");
            return "true".equalsIgnoreCase(value);
        }
        return false;
    }

    public String getSDKVersionCode() {
        if (developInfo != null && developInfo.contains("ONLY_SDK_VERSION_CODE")) {
            return developInfo.getString("ONLY_SDK_VERSION_CODE");
        }
        return "";
    }

    /**
     * Replaces any earlier listener. A null is ignored, leaving the old listener in place, and
     * setting the same listener again changes nothing.
     */
    public void setSDKListener(IOnlySDKListener listener) {
        if(!listeners.contains(listener) && listener != null) {
            listeners.clear();
            listeners.add(listener);
        }

    }

    public void setHTSdkListener(IOnlySDKHtListener listener) {
        if(!htListeners.contains(listener) && listener != null) {
            htListeners.clear();
            htListeners.add(listener);
        }

    }

    /**
     * Appends, unlike setSDKListener; a callback already present is ignored.
     */
    public void setActivityCallback(IActivityCallback callback) {
        if(!activityCallbacks.contains(callback) && callback != null) {
            activityCallbacks.add(callback);
        }

    }

    public Application getApplication() {
        return application;
    }

    public String getSDKUserID() {
        return sdkUserID;
    }

    public OToken getUToken() {
        return tokenData;
    }

    /**
     * Notifies the listeners built in onAppAttachBaseContext. If that hook did not run first, the
     * list is empty and nothing is called.
     */
    public void onAppCreate(Application application) {
        this.application = application;
        Iterator<IApplicationListener> iterator = this.applicationListeners.iterator();

        while(iterator.hasNext()) {
            IApplicationListener lis = iterator.next();
            lis.onProxyCreate();
        }

    }

    /**
     * Order matters here. MultiDex is installed before anything else loads classes, including the
     * reflective proxy lookups. Log is initialised before the first log call. The listener list is
     * cleared so a repeated call does not add duplicates.
     */
    public void onAppAttachBaseContext(Application application, Context context) {
        this.application = application;
        MultiDex.install(context);
        Log.init(context);
        this.applicationListeners.clear();
        PluginFactory.getInstance().loadPluginInfo(context);
        this.developInfo = PluginFactory.getInstance().getSDKParams(context);
        this.metaData = PluginFactory.getInstance().getMetaData(context);
        if(this.developInfo != null) {
            // Case-sensitive: only "true" turns sandbox on, and "True" leaves it off.
            String sandbox = this.developInfo.getString("ONLY_SANDBOX");
            SANDBOX = sandbox != null && sandbox.equals("true");
            Log.i("OnlySDK", "ONLY_SANDBOX = " + SANDBOX);
        }
        //代理application列表，以逗号分隔
        if(this.metaData.containsKey(APP_PROXY_NAME)) {
            // "a.B,.C" gives two listeners, the second expanded with the package prefix. Empty
            // pieces, as from "a.B,,.C", are skipped.
            String applicationNameFroMetaData = this.metaData.getString(APP_PROXY_NAME);
            String[] applicationNames = applicationNameFroMetaData.split(",");
            int length = applicationNames.length;

            for(int i = 0; i < length; ++i) {
                String proxyName = applicationNames[i];
                if(!TextUtils.isEmpty(proxyName)) {
                    Log.d("OnlySDK", "add a new application listener:" + proxyName);
                    IApplicationListener listener = newApplicationInstance(application, proxyName);
                    if(listener != null) {
                        this.applicationListeners.add(listener);
                    }
                }
            }
        }

        if(this.metaData.containsKey(APP_GAME_NAME)) {
            String gameAppName = this.metaData.getString(APP_GAME_NAME);
            // Added after all proxy listeners, so it receives each callback last.
            IApplicationListener listener = newApplicationInstance(application, gameAppName);
            if(listener != null) {
                Log.e("OnlySDK", "add a game application listener:" + gameAppName);
                this.applicationListeners.add(listener);
            }
        }

        // attachBaseContext is dispatched only after the whole list is built.
        Iterator<IApplicationListener> iterator = this.applicationListeners.iterator();

        while(iterator.hasNext()) {
            IApplicationListener lis = iterator.next();
            lis.onProxyAttachBaseContext(context);
        }

    }

    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        Iterator<IApplicationListener> iterator = this.applicationListeners.iterator();

        while(iterator.hasNext()) {
            IApplicationListener lis = iterator.next();
            lis.onProxyConfigurationChanged(newConfig);
        }

    }

    /**
     * Listeners are notified before Log is torn down, so they can still log.
     */
    public void onTerminate() {
        Iterator<IApplicationListener> iterator = this.applicationListeners.iterator();

        while(iterator.hasNext()) {
            IApplicationListener lis = iterator.next();
            lis.onProxyTerminate();
        }

        Log.destory();
    }

    /**
     * A null or empty name gives null. A class that cannot be found, built or accessed is printed
     * and gives null, so a bad name only drops that listener.
     */
    private IApplicationListener newApplicationInstance(Application application, String proxyAppName) {
        if(proxyAppName != null && !SDKTools.isNullOrEmpty(proxyAppName)) {
            // A leading dot is relative to com.zallazo.sdk, e.g. ".Foo" becomes "com.zallazo.sdk.Foo".
            if(proxyAppName.startsWith(".")) {
                proxyAppName = DEFAULT_PKG_NAME + proxyAppName;
            }

            try {
                Class clazz = Class.forName(proxyAppName);
                return (IApplicationListener)clazz.newInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            return null;
        } else {
            return null;
        }
    }


    /**
     * Runs in two guarded stages. A failure among the DNS, ad-channel and OAID steps does not stop
     * plugin startup. Inside the second stage, one plugin throwing skips every later plugin and
     * the final onCreate dispatch.
     */
    public void init(Activity context) {
        Log.e("OnlySDK", "游戏调用抽象层init----");
        this.context = context;

        try {
            // http dns 优先初始化
            OnlyHttpDns.getInstance().init(context);

            // OnlyAdChannel 初始化
            OnlyAdChannel.getInstance().init();

            // 注册oaid广播、初始化oaid（广播必须在初始化oaid之前初始化）
            OaidBroadReceiver.getInstance().register(OnlySDK.getInstance().getApplication());
            OnlyOaid.getInstance().init();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // 是否使用分析插件
            if(isUseOnlyAnalytics()) {
                ODAgent.getInstance().init(context);
            }
            // 插件初始化
            OnlyPush.getInstance().init();
            OnlyUser.getInstance().init();
            OnlyReview.getInstance().init();
            OnlyPay.getInstance().init();
            OnlyShare.getInstance().init();
            OnlyAnalytics.getInstance().init();
            OnlyDownload.getInstance().init();
            OnlyAdTrack.getInstance().init();
            OnlyAdvertise.getInstance().init();
            OnlyAdLog.getInstance().init();
            OnlyAdLog.getInstance().initSdk();
            OnlyRealName.getInstance().init();
            OnlyForbid.getInstance().init();
            OnlyBugly.getInstance().init();
            OnlyCustomerService.getInstance().init();
            OnlySubChannel.getInstance().init();
            OnlyComputer.getInstance().init();
            OnlyXSDKCustom.getInstance().init();
            OnlyShortcut.getInstance().init(context);
            OnlySubscription.getInstance().init();
            // Applies config before OnlyGdr.init so init sees the configured values.
            applyGdrFromConfig();
            OnlyGdr.getInstance().init();
            // Forwards onCreate to the activity callbacks registered so far.
            OnlySDK.getInstance().onCreate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always posts, even on the main thread, so the runnable runs later, never inline.
     */
    public void runOnMainThread(Runnable runnable) {
        if (this.mainThreadHandler != null) {
            this.mainThreadHandler.post(runnable);
        } else if (this.context != null) {
            this.context.runOnUiThread(runnable);
        }
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    public Activity getContext() {
        return context;
    }

    /**
     * Logs the code, then delivers it to the listener. With code 1 the early return leaves the
     * whole method, so the listener hears nothing until ODManager delivers the result again.
     */
    public void onResult(int code, String msg) {
        Log.d("OnlySDK", "onResult: code:" + code + ", msg:" + msg);
        Iterator<IOnlySDKListener> iterator = this.listeners.iterator();
        while(iterator.hasNext()) {
            IOnlySDKListener listener = iterator.next();
            // Code 1 marks the channel as initialised. With ONLY_ANALYTICS on it is held back
            // until ODAgent's device submit is done; ODManager then delivers it again.
            if (code == 1) {
                channelInit = true;
                Log.i("OnlySDK", "channel - init true");

                if (isUseOnlyAnalytics() && !ODManager.isSubmit) {
                    return;
                }
            }

            listener.onResult(code, msg);
        }
    }

    /**
     * Delivers any code directly, without onResult's channelInit bookkeeping or its hold for the
     * analytics submit.
     */
    public void onInitResult(int code, String msg) {
        Iterator<IOnlySDKListener> iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            IOnlySDKListener listener = iterator.next();
            listener.onResult(code, msg);
        }

    }

    public void onAdResult(int code, String msg) {
        Iterator<IOnlySDKListener> iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            IOnlySDKListener listener = iterator.next();
            listener.onAdResult(code, msg);
        }

    }

    /**
     * Goes to the HT listener set by setHTSdkListener, not to the main listener.
     */
    public void onBindAccount(String openId, String type) {
        Iterator<IOnlySDKHtListener> iterator = this.htListeners.iterator();

        while(iterator.hasNext()) {
            IOnlySDKHtListener listener = iterator.next();
            listener.onBindAccount(openId, type);
        }
    }

    /**
     * Only forwards to OnlyAdLog; SDK listeners are not notified.
     */
    public void onXsdkPay(String productName, String productId, int price, String orderID, boolean isPayed) {
        OnlyAdLog.getInstance().pay(productName, productId, price, orderID, isPayed);
    }

    /**
     * The listener hears the raw channel result first. Then loginType 1 selects Auth2Task and
     * other values AuthTask when an auth URL exists. Without one, a successful token carrying the
     * result as SDK user ID goes straight to listeners. That local path does not store sdkUserID
     * or tokenData, which only onAuthResult sets.
     */
    public void onLoginResult(String result, int loginType) {
        Iterator<IOnlySDKListener> iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            IOnlySDKListener listener = iterator.next();
            listener.onLoginResult(result);
        }

        if(this.isAuth()) {
            this.startAuthTask(result, loginType);
        } else {
            OToken token = new OToken();
            token.setSuc(true);
            token.setSdkUserID(result);

            Iterator<IOnlySDKListener> authIterator = this.listeners.iterator();
            while(authIterator.hasNext()) {
                IOnlySDKListener listener = authIterator.next();
                listener.onAuthResult(token);
            }
        }

    }
    /**
     * Same as the two-argument form with loginType 0, so it always uses AuthTask when auth is on.
     */
    public void onLoginResult(String result) {
        Iterator<IOnlySDKListener> iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            IOnlySDKListener listener = iterator.next();
            listener.onLoginResult(result);
        }

        if(isAuth()) {
            startAuthTask(result, 0);
        } else {
            OToken token = new OToken();
            token.setSuc(true);
            token.setSdkUserID(result);

            Iterator<IOnlySDKListener> authIterator = this.listeners.iterator();
            while(authIterator.hasNext()) {
                IOnlySDKListener listener = authIterator.next();
                listener.onAuthResult(token);
            }
        }

    }

    public void onSwitchAccount() {
        Iterator<IOnlySDKListener> iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            IOnlySDKListener listener = iterator.next();
            listener.onSwitchAccount();
        }

    }

    /**
     * Verifies the new account when auth is on. Without auth, no local token is sent, unlike
     * onLoginResult.
     */
    public void onSwitchAccount(String result) {
        Iterator<IOnlySDKListener> iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            IOnlySDKListener listener = iterator.next();
            listener.onSwitchAccount(result);
        }

        if(this.isAuth()) {
            this.startAuthTask(result, 0);
        }

    }

    /**
     * Stops online-time reporting before telling listeners. The customer-service logout runs only
     * if that plugin reports support for "logout".
     */
    public void onLogout() {
        OnlineTimeReport.getInstance().stop();
        Iterator<IOnlySDKListener> iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            IOnlySDKListener listener = iterator.next();
            listener.onLogout();
        }

        if (OnlyCustomerService.getInstance().isSupport("logout")){
            OnlyCustomerService.getInstance().logout();
        }
    }

    /**
     * On success it stores the token, reports the distinct ID in the background, and then chooses
     * one branch. Real-name mode hands off to OnlyRealName without telling listeners here. Forbid
     * 1 shows a dialog and also tells no listener. Forbid 2 shows a timed dialog and then tells
     * listeners. Any other value tells listeners directly.
     */
    private void onAuthResult(OToken data) {
        // A failed token goes straight to the listeners (the game hears login code 5).
        if(!data.isSuc()) {
            for (IOnlySDKListener listener : this.listeners) {
                listener.onAuthResult(data);
            }
        } else {
            this.sdkUserID = data.getSdkUserID();
            tokenData = data;
            try {
                ReportDistinctId reportDistinctId = new ReportDistinctId();
                // The numeric user ID is sent as a string; any failure to start the task is only
                // printed.
                reportDistinctId.executeOnExecutor(Executors.newCachedThreadPool(),tokenData.getUserID()+"");
            }catch (Exception e){
                e.printStackTrace();
            }
            if(data.isRealOpen()) {
                OnlyRealName.getInstance().startRealName(this.getAppID(), tokenData.getUserID() + "", data.getAge(), data.getForbid(),data.getForbidMsg());
            } else if(data.getForbid() == 1){
                OnlyRealName.getInstance().forbidDialog(1,data.getForbidMsg());
            } else if(data.getForbid() == 2){
                OnlyForbid.getInstance().forbidDialog(2,data.getForbidTime(),data.getForbidMsg());
                Iterator<IOnlySDKListener> iterator = this.listeners.iterator();

                while(iterator.hasNext()) {
                    IOnlySDKListener listener = iterator.next();
                    listener.onAuthResult(data);
                }
            }else {
                Iterator<IOnlySDKListener> iterator = this.listeners.iterator();

                while(iterator.hasNext()) {
                    IOnlySDKListener listener = iterator.next();
                    listener.onAuthResult(data);
                }
            }
            // An exception from reportPsp is wrapped and rethrown after the listeners were already
            // notified.
            try {
                OnlyPush.getInstance().reportPsp(data);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }

        }

    }
    
    /**
     * Reports code 0 with the verified age and a fixed success message.
     */
    public void onRealNameSuccess(int age){
        Log.e("OnlySDK","onRealNameSuccess age:"+age);
        Iterator<IOnlySDKListener> iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            IOnlySDKListener listener = iterator.next();
            listener.onRealNameCallBack(0,age,"实名认证成功！");
        }
    }
    /**
     * Reports code 1 with age 0 and the given message.
     */
    public void onRealNameFailed(String msg) {
        Log.e("OnlySDK","onRealNameFailed tokenData msg:"+msg);
        Iterator<IOnlySDKListener> iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            IOnlySDKListener listener = iterator.next();
            listener.onRealNameCallBack(1,0,msg);
        }
    }


    /**
     * The result is handled on the main thread by AppLaunchTask, which calls init only on success.
     */
    public void runAppLaunchTask(Activity activity) {
        AppLaunchTask task = new AppLaunchTask(activity);
        task.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Code 0 hands listeners the stored tokenData, which is null unless onAuthResult has already
     * stored a token. Any other code ends the process through System.exit(0).
     */
    public void onForbidPlay(int code,String msg) {
        Log.d("OnlySDK","onForbidPlay code:"+code+"--msg:"+msg);
        if (code == 0) {
            Iterator<IOnlySDKListener> iterator = this.listeners.iterator();
            while(iterator.hasNext()) {
                IOnlySDKListener listener = iterator.next();
                listener.onAuthResult(tokenData);
            }
        }else {
            Log.d("OnlySDK","onForbidPlay 监管时间段内，不可进入游戏,退出游戏");
            System.exit(0);
        }

    }


    /**
     * Starts as ""; both accessors log each read and write.
     */
    private String distinctId = "";
    public void setDistinctId(String distinctId) {
        Log.e("OnlySDK", "setDistinctId:" + distinctId);
        this.distinctId = distinctId;
    }
    public String getDistinctId() {
        Log.e("OnlySDK", "getDistinctId:" + distinctId);
        return distinctId;
    }

    public void onProductQueryResult(List<ProductQueryResult> result) {
        Iterator<IOnlySDKListener> iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            IOnlySDKListener listener = iterator.next();
            listener.onProductQueryResult(result);
        }

    }

    /**
     * The activityCallbacks null checks in this and the following forwarders always pass, since
     * the list is set at construction and never cleared to null.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(this.activityCallbacks != null) {
            Iterator<IActivityCallback> iterator = this.activityCallbacks.iterator();

            while(iterator.hasNext()) {
                IActivityCallback callback = iterator.next();
                callback.onActivityResult(requestCode, resultCode, data);
            }

        }

    }

    public void onBackPressed() {
        if(this.activityCallbacks != null) {
            Iterator<IActivityCallback> iterator = this.activityCallbacks.iterator();

            while(iterator.hasNext()) {
                IActivityCallback callback = iterator.next();
                callback.onBackPressed();
            }

        }

    }

    public void onCreate() {
        if(this.activityCallbacks != null) {
            Iterator<IActivityCallback> iterator = this.activityCallbacks.iterator();

            while(iterator.hasNext()) {
                IActivityCallback callback = iterator.next();
                callback.onCreate();
            }

        }

    }

    public void onStart() {
        if(this.activityCallbacks != null) {
            Iterator<IActivityCallback> iterator = this.activityCallbacks.iterator();

            while(iterator.hasNext()) {
                IActivityCallback callback = iterator.next();
                callback.onStart();
            }

        }

    }

    /**
     * Online-time pause is recorded only once init or setContext has set a context.
     * OnlyAdLog.onPause sits inside the loop, so it runs once per callback and not at all when
     * none is registered. GDR then goes to the background and flushes, with any error swallowed.
     */
    public void onPause() {
        if (context != null) {
            OnlineTimeReport.getInstance().setOnPause();
        }
        if(this.activityCallbacks != null) {
            Iterator<IActivityCallback> iterator = this.activityCallbacks.iterator();

            while(iterator.hasNext()) {
                IActivityCallback callback = iterator.next();
                callback.onPause();
                OnlyAdLog.getInstance().onPause();
            }

        }
        OnlyPlatform.getInstance().isOnPause = true;
        try {
            Log.d("OnlySDK", "OnlySDK onPause -> OnlyGdr.onBackground() & flushAsync()");
            OnlyGdr.getInstance().onBackground();
            OnlyGdr.getInstance().flushAsync();
        } catch (Throwable ignore) {}
    }

    /**
     * Mirrors onPause: OnlyAdLog.onResume runs once per callback. isOnPause is cleared before the
     * login retry, so the flag already reads false when that login runs.
     */
    public void onResume() {
        if (context != null) {
            OnlineTimeReport.getInstance().setOnResume();
        }
        if(this.activityCallbacks != null) {
            Iterator<IActivityCallback> iterator = this.activityCallbacks.iterator();

            while(iterator.hasNext()) {
                IActivityCallback callback = iterator.next();
                callback.onResume();
                OnlyAdLog.getInstance().onResume();
            }

        }
        // Notify GDR that app is foreground again
        try {
            OnlyGdr.getInstance().onResumeHook();
        } catch (Throwable ignore) {}
        OnlyPlatform.getInstance().isOnPause = false;
        if(OnlyPlatform.getInstance().isGameLoginPause){
            Log.d("OnlySDK","因为游戏进入后台而停止登录的，重新调用登录...");
            OnlyPlatform.getInstance().login(context);
        }
    }

    public void onNewIntent(Intent newIntent) {
        if(this.activityCallbacks != null) {
            Iterator<IActivityCallback> iterator = this.activityCallbacks.iterator();

            while(iterator.hasNext()) {
                IActivityCallback callback = iterator.next();
                callback.onNewIntent(newIntent);
            }

        }

    }

    /**
     * Rotation reports changing configurations and goes to the background. finish() without a
     * configuration change ends the app. Pressing Home, which does not finish, also counts as
     * background.
     */
    public void onStop() {
        if(this.activityCallbacks != null) {
            Iterator<IActivityCallback> iterator = this.activityCallbacks.iterator();
            while(iterator.hasNext()) {
                IActivityCallback callback = iterator.next();
                callback.onStop();
            }
        }
        // GDR lifecycle: decide BACKGROUND vs APP_END, a configuration change is not an app end
        try {
            Activity act = this.context;
            boolean isFinishing = act != null && act.isFinishing() && !act.isChangingConfigurations();
            if (isFinishing) {
                Log.d("OnlySDK", "OnlySDK onStop finishing=true, call OnlyGdr.onAppEnd()");
                OnlyGdr.getInstance().onAppEnd();
            } else {
                Log.d("OnlySDK", "OnlySDK onStop finishing=false or changingConfig, call OnlyGdr.onBackground()");
                OnlyGdr.getInstance().onBackground();
            }
        } catch (Throwable ignore) {}
    }

    /**
     * OnlyAdLog.onDestroy runs once per callback. A finishing activity already sent app end in
     * onStop and is skipped here, while a destroy without finishing, such as one started by the
     * system, sends app end here instead.
     */
    public void onDestroy() {
        if(this.activityCallbacks != null) {
            Iterator<IActivityCallback> iterator = this.activityCallbacks.iterator();

            while(iterator.hasNext()) {
                IActivityCallback callback = iterator.next();
                callback.onDestroy();
                OnlyAdLog.getInstance().onDestroy();
            }

        }
        // fallback APP_END when the activity is destroyed without finishing or a configuration change
        try {
            Activity act = this.context;
            boolean changing = act != null && act.isChangingConfigurations();
            boolean finishing = act != null && act.isFinishing();
            if (!changing && !finishing) {
                Log.d("OnlySDK", "OnlySDK onDestroy fallback -> OnlyGdr.onAppEnd() (not finishing)");
                OnlyGdr.getInstance().onAppEnd();
            } else {
                Log.d("OnlySDK", "OnlySDK onDestroy skip fallback, finishing=" + finishing + ", changingConfig=" + changing);
            }
        } catch (Throwable ignore) {}
    }

    public void onRestart() {
        if(this.activityCallbacks != null) {
            Iterator<IActivityCallback> iterator = this.activityCallbacks.iterator();

            while(iterator.hasNext()) {
                IActivityCallback callback = iterator.next();
                callback.onRestart();
            }
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if(this.activityCallbacks != null) {
            Iterator<IActivityCallback> iterator = this.activityCallbacks.iterator();

            while(iterator.hasNext()) {
                IActivityCallback callback = iterator.next();
                callback.onConfigurationChanged(newConfig);
            }
        }
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if(this.activityCallbacks != null) {
            Iterator<IActivityCallback> iterator = this.activityCallbacks.iterator();

            while(iterator.hasNext()) {
                IActivityCallback callback = iterator.next();
                callback.onRequestPermissionResult(requestCode, permissions, grantResults);
            }

        }

    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if(this.activityCallbacks != null) {
            Iterator<IActivityCallback> iterator = this.activityCallbacks.iterator();

            while(iterator.hasNext()) {
                IActivityCallback callback = iterator.next();
                callback.onWindowFocusChanged(hasFocus);
            }

        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if(this.activityCallbacks != null) {
            Iterator<IActivityCallback> iterator = this.activityCallbacks.iterator();

            while(iterator.hasNext()) {
                IActivityCallback callback = iterator.next();
                callback.onSaveInstanceState(outState);
            }

        }

    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if(this.activityCallbacks != null) {
            Iterator<IActivityCallback> iterator = this.activityCallbacks.iterator();

            while(iterator.hasNext()) {
                IActivityCallback callback = iterator.next();
                callback.onRestoreInstanceState(savedInstanceState);
            }

        }

    }

    /**
     * loginType 1 selects Auth2Task and every other value AuthTask. Each call uses a new cached
     * thread pool.
     */
    private void startAuthTask(String userID, int loginType) {
        if (loginType == 1) {
            OnlySDK.Auth2Task authTask = new OnlySDK.Auth2Task();
            authTask.executeOnExecutor(Executors.newCachedThreadPool(), new String[]{userID});
        } else {
            OnlySDK.AuthTask authTask = new OnlySDK.AuthTask();
            authTask.executeOnExecutor(Executors.newCachedThreadPool(), new String[]{userID});
        }
    }

    /**
     * Passes the current tokenData, which is null before the first stored token, along with the
     * user ID to OnlyProxy.auth2.
     */
    class Auth2Task extends AsyncTask<String, Void, OToken> {
        Auth2Task() {
        }

        @Override
        protected OToken doInBackground(String... args) {
            String userID = args[0];
            Log.d("OnlySDK", "begin to auth...");
            return OnlyProxy.auth2(userID, tokenData);
        }

        /**
         * Runs on the main thread. It reports a new user as a registration and others as a login,
         * then registers with OnlyAdLog, where errors are only logged. It then goes through
         * onAuthResult and finally sets the XBAND flag in preferences.
         */
        @Override
        protected void onPostExecute(OToken result) {
            if (result.isNewUser()) {
                Log.d("OnlySDK", "begin auth user isNewUser...");
                OnlyAdTrack.getInstance().reg(result.getUserID() + "");
            } else {
                Log.d("OnlySDK", "begin auth user notUser...");
                OnlyAdTrack.getInstance().login(result.getUserID() + "");
            }
            try {
                OnlyAdLog.getInstance().register(String.valueOf(result.getUserID()), OnlySDK.getInstance().getCurrChannel() + "", result.isNewUser(), String.valueOf(result.getAccountChannelId()), true);
            } catch (Exception e) {
                Log.e("OnlySDK", e.toString());
            }

            OnlySDK.this.onAuthResult(result);
            XGUtils.putBoolean(context, "XBAND", true);
        }
    }

    class AuthTask extends AsyncTask<String, Void, OToken> {
        AuthTask() {
        }

        @Override
        protected OToken doInBackground(String... args) {
            String userID = args[0];
            Log.d("OnlySDK", "begin to auth...");
            return OnlyProxy.auth(userID);
        }

        /**
         * Same tracking as Auth2Task. When XGUtils.XSwitch is 1, the token is stored and
         * XLoginActivity opens instead of onAuthResult, so listeners are not notified here.
         */
        @Override
        protected void onPostExecute(OToken result) {
            if (result.isNewUser()) {
                OnlyAdTrack.getInstance().reg(result.getUserID() + "");
            } else {
                OnlyAdTrack.getInstance().login(result.getUserID() + "");
            }

            try {
                OnlyAdLog.getInstance().register(String.valueOf(result.getUserID()), OnlySDK.getInstance().getCurrChannel() + "", result.isNewUser(), String.valueOf(result.getAccountChannelId()), true);
            } catch (Exception e) {
                Log.e("OnlySDK", e.toString());
            }

            if (XGUtils.XSwitch == 1) {
                sdkUserID = result.getSdkUserID();
                tokenData = result;
                Intent intent = new Intent(context, XLoginActivity.class);
                context.startActivity(intent);
            } else {
                OnlySDK.this.onAuthResult(result);
            }
        }
    }
    /**
     * Sends the user ID to OnlyProxy.reportDistinctId; the returned string is ignored.
     */
    class ReportDistinctId extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... args) {
            String userID = args[0];
            Log.d("OnlySDK", "begin to report distinctId...");
            return OnlyProxy.reportDistinctId(userID);
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }

    class AppLaunchTask extends AsyncTask<Void, Void, String> {
        private Activity activity;

        AppLaunchTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected String doInBackground(Void... args) {
            return OnlyProxy.getAppLaunch(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * An empty answer offers a retry. A code other than 1 shows msg as a toast, using it as a
         * string resource name when ResourceHelper finds one and as raw text when the ID is 0.
         * Success stores the launch data in preferences and then calls init.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if(result == null || result.trim().isEmpty()) {
                    SDKTools.retryDialog(this.activity);
                    return;
                }

                JSONObject jsonObj = new JSONObject(result);
                if(jsonObj.getInt("code") != 1) {
                    String msg = jsonObj.getString("msg");

                    Context toastCtx = this.activity != null ? this.activity : OnlySDK.getInstance().getApplication();
                    if (toastCtx != null) {
                        int resId = ResourceHelper.getIdentifier(toastCtx, msg);
                        CharSequence text = msg;
                        if (resId != 0) {
                            try {
                                text = toastCtx.getString(resId);
                            } catch (Resources.NotFoundException ignored) {
                                // fallback to raw msg
                            }
                        }
                        Toast.makeText(toastCtx, text, Toast.LENGTH_LONG).show();
                    }
                    return;
                } else {
                    Log.d("OnlySDK", "get app launch success");
                    JSONObject dataJson = jsonObj.getJSONObject("data");
                    // getString throws for a missing key, so a data object without any of these
                    // five fields ends in the retry dialog instead of init.
                    String qyAppKey = dataJson.getString("qyAppKey");
                    String qyGroupId = dataJson.getString("qyGroupId");
                    String certMd5 = dataJson.getString("certMd5");
                    String certUrl = dataJson.getString("certUrl");
                    String uninstallMenus = dataJson.getString("uninstallMenus");

                    // The certificate pair is stored only when both values are non-empty; the
                    // other three fields are always written.
                    if (!TextUtils.isEmpty(certMd5) && !TextUtils.isEmpty(certUrl)) {
                        XGUtils.putString(this.activity, "ONLY_CERT_MD5", certMd5);
                        XGUtils.putString(this.activity, "ONLY_CERT_URL", certUrl);
                    }
                    XGUtils.putString(this.activity, "ONLY_QY_APP_KEY", qyAppKey);
                    XGUtils.putString(this.activity, "ONLY_QY_GROUP_ID", qyGroupId);
                    XGUtils.putString(this.activity, "ONLY_UNINSTALL_MENUS", uninstallMenus);
                    OnlySDK.getInstance().init(this.activity);
                }
            } catch (JSONException e) {
                // A malformed answer offers the retry, as an empty one does.
                Log.e("OnlySDK", "app launch answer: " + e.getMessage());
                SDKTools.retryDialog(this.activity);
            }
        }
    }

    /**
     * No duplicate check, so an interceptor added twice runs twice through the proxy.
     */
    public void addLoginInterceptor(ILoginInterceptor loginInterceptor) {
        loginInterceptors.add(loginInterceptor);
    }

    public ILoginInterceptor getLoginInterceptorProxy() {
        return loginInterceptorProxy;
    }

    /**
     * If both order numbers are empty, the listener is told false at once with no request. A null
     * listener makes the call return before any request. Otherwise the status is queried in the
     * background.
     */
    public void getMissOrderStatus(String channelOrderNo, String orderNo, IMissOrderStatus listener) {
        if (TextUtils.isEmpty(channelOrderNo) && TextUtils.isEmpty(orderNo)) {
            if (listener != null) {
                listener.onResult(channelOrderNo, orderNo, false);
            }
            return;
        }

        if (listener == null) return;

        MissOrderTask missOrderTask = new MissOrderTask(channelOrderNo, orderNo, listener);
        missOrderTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Returns the menus value that AppLaunchTask stored after a successful launch.
     */
    public String getAppMenus(Context context) {
        return XGUtils.getString(context, "ONLY_UNINSTALL_MENUS");
    }

    /**
     * Queries the order status off the main thread and passes the Boolean result, with both order
     * numbers, to the listener on the main thread.
     */
    class MissOrderTask extends AsyncTask<Void, Void, Boolean> {
        String channelOrderId;
        String orderId;
        IMissOrderStatus listener;

        public MissOrderTask(String channelOrderno, String orderno, IMissOrderStatus listener) {
            this.channelOrderId = channelOrderno;
            this.orderId = orderno;
            this.listener = listener;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            return OnlyProxy.getMissOrderStatus(channelOrderId, orderId);
        }

        @Override
        protected void onPostExecute(Boolean finished) {
            if (listener != null) {
                listener.onResult(channelOrderId, orderId, finished);
            }
        }
    }

}
