/*
 * Static entry point that a game calls from its Application and main Activity to drive a
 * channel-aggregation layer. The expected order is appAttachBaseContext, then appOnCreate, then
 * auth, then login and pay. appAttachBaseContext sets the DEBUG flag from asset config and starts
 * ConfigReader and every facade. appOnCreate installs the crash handler, hooks and encryption
 * config. auth turns the configured channel key into ChannelState.channelType before
 * authenticating; login, pay and setUserGameRole check auth state, login state and user name
 * before passing work to their facades, and isV2JHUrl and isV2JHState read back the channel type
 * auth stored.
 */
package com.fenbenex.supersdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.pudding.PUDApi;
import com.fenbenex.supersdk.facade.ActivityLifecycleManager;
import com.fenbenex.supersdk.facade.AuthFacade;
import com.fenbenex.supersdk.facade.GameRoleFacade;
import com.fenbenex.supersdk.facade.LoginFacade;
import com.fenbenex.supersdk.facade.OtherFacade;
import com.fenbenex.supersdk.facade.PayFacade;
import com.fenbenex.supersdk.callback.UnifyAuthCallBack;
import com.fenbenex.supersdk.callback.UnifyExitCallBack;
import com.fenbenex.supersdk.callback.UnifyLoginCallBack;
import com.fenbenex.supersdk.callback.UnifyLogoutCallBack;
import com.fenbenex.supersdk.callback.UnifyPayCallBack;
import com.fenbenex.supersdk.constants.ChannelState;
import com.fenbenex.supersdk.constants.UnifySuperConstants;
import com.fenbenex.supersdk.constants.UnifyVersionConstants;
import com.fenbenex.supersdk.manager.AuthCallbacks;
import com.fenbenex.supersdk.manager.ChannelConfig;
import com.fenbenex.supersdk.manager.ConfigReader;
import com.fenbenex.supersdk.manager.crypto.EncryptConfig;
import com.fenbenex.supersdk.model.SDKConfigData;
import com.fenbenex.supersdk.model.params.PayParams;
import com.fenbenex.supersdk.model.params.RoleInfo;
import com.fenbenex.supersdk.widget.CrashHandler;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

/**
 * Every member is static, so callers never create an instance; the only field written here is
 * DEBUG, while channel state lives in ChannelState and UnifySuperConstants and session state sits
 * behind the facades.
 */
public class UnifySuperSDK {
    private static final String TAG = "UnifySuperSDK";
    /**
     * Starts false and is changed only by initDebugStatus. Besides gating every verbose log in
     * this class, it decides in appOnCreate whether CrashHandler is installed, so turning debug on
     * also leaves that handler out.
     */
    private static boolean DEBUG = Boolean.parseBoolean("false");


    /**
     * Called at the end of auth; it prints nothing in release mode, and nothing if AuthFacade does
     * not yet report success when authenticate returns. With DEBUG on, each getter used below also
     * writes its own log line between the banner lines.
     */
    private static void printSDKInfo() {
        if (!isAuth() || !DEBUG) {
            return;
        }

        Log.i(TAG, "========================SDK 版信息===========================");
        Log.i(TAG, "                当前聚合版本:" + getSuperSDKVersion());
        Log.i(TAG, "                当前渠道:" + getDeepChannel());
        Log.i(TAG, "                当前pid:" + getPId());
        Log.i(TAG, "                当前pkey:" + getPKey());
        Log.i(TAG, "                当前游戏版本:" + getAppVersion());
        Log.i(TAG, "                当前是否全屏:" + getFullScreen());
        Log.i(TAG, "                当前是否支持切换账号:" + getAccountSwitch());
        Log.i(TAG, "============================================================");

    }

    /**
     * 读取配置文件，根据配置文件中的Debug值决定 是否开启Debug日志输出
     */
    private static void initDebugStatus(Context context) {
        // Uses the context passed in, which appAttachBaseContext supplies as the Application; this
        // happens before ConfigReader.init is called there.
        SDKConfigData configData = ConfigReader.getInstance().loadConfig(context);
        // A null config or a missing Debug key leaves DEBUG at its current value, which is false
        // on a fresh start.
        if (configData == null || !configData.contains("Debug")) {
            Log.e(TAG, "-------------警告：Debug状态无法设置, Debug状态关闭.请检查assets目录下unify_setting.plugin文件是否存在 和 文件内容格式是否为标准json -------------");
            return;
        }

        String debugValue = configData.getString("Debug");
        // A blank or whitespace-only value also leaves DEBUG unchanged rather than forcing it off.
        if (TextUtils.isEmpty(debugValue.trim())) {
            Log.d(TAG, "-------------警告：unify_setting.plugin文件中Debug值为空，Debug状态设置不成功, Debug状态关闭 -------------");
            return;
        }

        // parseBoolean yields true only for "true" in any letter case, so "TRUE" turns debug on
        // while "1" or "yes" turn it off with no warning beyond the success log.
        DEBUG = Boolean.parseBoolean(debugValue);

        Log.i(TAG, "-------------Debug状态设置成功, Debug状态为: " + DEBUG + " -------------");
    }

    /**
     * 聚合SDK初始化
     *
     * @param activity         配置信息上下文引用
     * @param configData       配置信息
     * @param authInitCallBack 初始化回调
     */
    public static void auth(final Activity activity, HashMap<String, String> configData, final UnifyAuthCallBack authInitCallBack) {
        // These debug checks only log; a missing applife config or a call from a background thread
        // does not stop auth from continuing.
        if (DEBUG) {
            Log.i(TAG, "-------------auth-------------star---------");
            Log.i(TAG, "-------------auth-------------activity:" + activity);
            Log.i(TAG, "-------------auth-------------configData:" + configData);
            Log.i(TAG, "-------------auth-------------UnifyAuthCallBack:" + authInitCallBack);

            SDKConfigData config = ConfigReader.getInstance().getConfig(UnifySuperConstants.TYPE_APPLIFE);
            if (config == null) {
                Log.e(TAG, "警告：-------------auth-------------assets/unify_face.plugin 文件不存在或格式非json， 请检查后重试");
            }

            if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                Log.e(TAG, "警告：-------------auth-------------" + "请在主线程中调用DLSuperSDK.auth接口");
            }
        }

        // Runs on every auth call, before the channel key below is read from the same
        // ChannelConfig singleton.
        ChannelConfig.getInstance().init(activity, configData);

        // Stored before the channel switch, so the callback is registered even when the key turns
        // out to be unknown and onAuthFailed is called directly below.
        AuthCallbacks.getInstance().setAuthCallBack(authInitCallBack);

        // Keys are matched case-sensitively with equals on the literal, so "tmsdk" or a null key
        // falls through to the failure branch instead of throwing.
        String channelKey = ChannelConfig.getInstance().getNextChannel();
        // The first seven recognized keys set both the channel type and SUPER_CHANNEL_ID; for
        // example "yx116" gives CONFIG_TYPE_116JH and id "25", and "xzgame" gives CONFIG_TYPE_XZJH
        // and id "14".
        if ("ylwl".equals(channelKey)) {
            ChannelState.channelType = UnifySuperConstants.CONFIG_TYPE_YLJH;
            UnifySuperConstants.SUPER_CHANNEL_ID = "11";

        } else if ("yx116".equals(channelKey)) {
            ChannelState.channelType = UnifySuperConstants.CONFIG_TYPE_116JH;
            UnifySuperConstants.SUPER_CHANNEL_ID = "25";

        } else if ("xzgame".equals(channelKey)) {
            ChannelState.channelType = UnifySuperConstants.CONFIG_TYPE_XZJH;
            UnifySuperConstants.SUPER_CHANNEL_ID = "14";

        } else if ("TMSDK".equals(channelKey)) {
            ChannelState.channelType = UnifySuperConstants.CONFIG_TYPE_TMJH;
            UnifySuperConstants.SUPER_CHANNEL_ID = "34";

        } else if ("QiQuSDK".equals(channelKey)) {
            ChannelState.channelType = UnifySuperConstants.CONFIG_TYPE_QQ;
            UnifySuperConstants.SUPER_CHANNEL_ID = "39";

        } else if ("624SDK".equals(channelKey)) {
            ChannelState.channelType = UnifySuperConstants.CONFIG_TYPE_624;
            UnifySuperConstants.SUPER_CHANNEL_ID = "38";

        } else if ("HXGameOS".equals(channelKey)) {
            ChannelState.channelType = UnifySuperConstants.CONFIG_TYPE_HXOS;
            UnifySuperConstants.SUPER_CHANNEL_ID = "36";

        } else if ("hongxie".equals(channelKey)) {
            // This branch and the three after it set only channelType, so SUPER_CHANNEL_ID keeps
            // whatever value it already held, including one written by an earlier auth call that
            // used a different key.
            ChannelState.channelType = UnifySuperConstants.CONFIG_TYPE_HXJH;

        } else if ("QPSDK".equals(channelKey)) {
            ChannelState.channelType = UnifySuperConstants.CONFIG_TYPE_QP;

        } else if ("zzydgame".equals(channelKey)) {
            ChannelState.channelType = UnifySuperConstants.CONFIG_TYPE_ZZYD;

        } else if ("dinglian".equals(channelKey)) {
            ChannelState.channelType = UnifySuperConstants.CONFIG_TYPE_DLJH;

        } else {
            // Unknown keys fail fast: the user sees a toast, the callback gets onAuthFailed, and
            // AuthFacade.authenticate and printSDKInfo are never reached.
            Toast.makeText(activity, "未找到对应聚合类型", Toast.LENGTH_LONG).show();
            authInitCallBack.onAuthFailed();
            return;
        }

        // Reached only with a recognized key and channelType already set, so AuthFacade sees the
        // chosen channel; the same callback is passed here as was stored above.
        AuthFacade.getInstance().authenticate(activity, authInitCallBack);

        printSDKInfo();
    }

    /**
     * 聚合SDK登录
     *
     * @param activity      上下文引用
     * @param loginCallBack 登录回调
     */
    public static void login(Activity activity, final UnifyLoginCallBack loginCallBack) {
        if (DEBUG) {
            Log.i(TAG, "-------------login-------------star");
            Log.i(TAG, "-------------login-------------activity:" + activity);
            Log.i(TAG, "-------------login-------------loginCallBack:" + loginCallBack);

            if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                Log.e(TAG, "警告：-------------login-------------" + "请在主线程中调用DLSuperSDK.login接口");
            }
        }

        // ChannelConfig's activity is replaced only when a non-null, different activity is given,
        // so later facade work uses the activity that last called login.
        if (activity != null) {
            if (activity != ChannelConfig.getInstance().getActivity()) {
                ChannelConfig.getInstance().setActivity(activity);
            }
        }

        // Defaults to false. A missing FenbeNex.ini, a missing isCheckLogin key or a load error all
        // land in the catch, which logs and keeps false.
        boolean isCheckLogin = false;

        // The asset is read before the auth check, so it is opened on every login call even when
        // login is then refused. Errors raised while opening it in the try-with-resources header
        // are also handled by the catch below.
        try (InputStream in = activity.getResources().getAssets().open("FenbeNex.ini")) {
            Properties properties = new Properties();
            properties.load(in);
            String isCheckLoginStr = properties.get("isCheckLogin").toString();
            isCheckLogin = Boolean.parseBoolean(isCheckLoginStr);

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }


        // auth must have succeeded first; otherwise login shows a toast and returns without
        // calling loginCallBack or LoginFacade.
        if (!isAuth()) {
            if (DEBUG) {
                Log.e(TAG, "警告-------------auth未成功，请先调用auth接口，取消login接口的调用");
            }
            Toast.makeText(activity, "FENBENEX-" + "请先初始化SDK，取消登录操作", Toast.LENGTH_LONG).show();
            return;
        }

        if (DEBUG && isCheckLogin) {
            Log.i(TAG, "-------------login-------------" + "需要验证是否处于登录");
        }

        // The duplicate-login guard applies only when the ini sets isCheckLogin to true. With
        // isCheckLogin true and isLogin() true the call stops with a toast; with isCheckLogin
        // false, LoginFacade.login runs even while a session is active.
        if (isCheckLogin && isLogin()) {
            if (DEBUG) {
                Log.i(TAG, "-------------login-------------" + "当前处于登录状态，取消login接口的调用");
            }
            Toast.makeText(activity, "FENBENEX-" + "当前处于登录状态,请勿重复登录", Toast.LENGTH_LONG).show();
            return;
        }

        LoginFacade.getInstance().login(activity, loginCallBack);

    }

    /**
     * 聚合SDK支付
     *
     * @param activity        上下文引用
     * @param payParams       支付相关配置
     * @param payOrderCallBack 支付回调
     */
    public static void pay(Activity activity, PayParams payParams, UnifyPayCallBack payOrderCallBack) {
        // Unlike login, pay does not check isAuth directly; being logged in is treated as the
        // precondition.
        if (DEBUG) {
            Log.i(TAG, "-------------pay-------------star");
            if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                Log.e(TAG, "警告：-------------pay-------------" + "请在主线程中调用DLSuperSDK.pay接口");
            }
        }

        // Login is checked before payParams, so a null payParams while logged out gets the "please
        // log in" toast, and the debug warning inside is skipped in that case.
        if (!isLogin()) {
            if (DEBUG) {
                if (payParams != null) {
                    Log.e(TAG, "警告：-------------pay-------------" + "未处于登录状态，请先登录");
                }
            }

            Toast.makeText(activity, "FENBENEX-" + "请先登录", Toast.LENGTH_LONG).show();
            return;
        }

        // Reached only when logged in; a null payParams stops here, before any getter on it is
        // called.
        if (payParams == null) {
            if (DEBUG) {
                Log.e(TAG, "警告：-------------pay-------------" + "payParams:null" + " 支付参数对象 null");
            }
            Toast.makeText(activity, "FENBENEX-" + "支付参数不得为空", Toast.LENGTH_LONG).show();
            return;
        }

        if (DEBUG) {
            Log.i(TAG, "-------------pay-------------Extra:" + payParams.getExtra());
            Log.i(TAG, "-------------pay-------------GameName:" + payParams.getGameName());
            Log.i(TAG, "-------------pay-------------GameServerId:" + payParams.getGameServerId());
            Log.i(TAG, "-------------pay-------------GameServerName:" + payParams.getGameServerName());
            Log.i(TAG, "-------------pay-------------OrderId:" + payParams.getOrderId());
            Log.i(TAG, "-------------pay-------------OrderTime:" + payParams.getOrderTime());
            Log.i(TAG, "-------------pay-------------productId:" + payParams.getProductId());
            Log.i(TAG, "-------------pay-------------ProductDesc:" + payParams.getProductDesc());
            Log.i(TAG, "-------------pay-------------ProductName:" + payParams.getProductName());
            Log.i(TAG, "-------------pay-------------RoleName:" + payParams.getRoleName());
            Log.i(TAG, "-------------pay-------------RoleId:" + payParams.getRoleId());
            Log.i(TAG, "-------------pay-------------UserId:" + payParams.getUserId());
            Log.i(TAG, "-------------pay-------------UserName:" + payParams.getUserName());
            Log.i(TAG, "-------------pay-------------Amount:" + payParams.getAmount());
            Log.i(TAG, "-------------pay-------------Currency:" + payParams.getCurrency());
        }

        // The order's user name must equal the session name from OtherFacade exactly, letter case
        // included. A null order name is rejected, and a null session name makes equals return
        // false. For example "Alice" against "alice" is rejected with a toast.
        String userName = payParams.getUserName();

        if (userName == null || !userName.equals(UnifySuperSDK.getUserName())) {
            if (DEBUG) {
                Log.e(TAG, "警告：-------------pay-------------" +
                        "UserNameError" + " 用户名错误，请检查 UnifyLogoutCallBack 的 onSwitch、onLogoutSuccess、onLogoutFail回调 是否正确接入");
            }

            Toast.makeText(activity, "FENBENEX-" + "支付用户名错误，请联系客服", Toast.LENGTH_LONG).show();
            return;
        }

        // payOrderCallBack is only handed to PayFacade; none of the rejection paths above call it,
        // they only show a toast.
        PayFacade.getInstance().pay(activity, payParams, payOrderCallBack);

    }

    /**
     * 上传角色信息
     *
     * @param userName      用户名
     * @param gameRoleInfo  角色的信息
     */
    public static void setUserGameRole(Context context, String userName, RoleInfo gameRoleInfo) {
        // With DEBUG on, gameRoleInfo must be non-null because every log line here calls a getter
        // on it before the facade is reached.
        if (DEBUG) {
            Log.i(TAG, "-------------setUserGameRole-------------star");
            Log.i(TAG, "-------------setUserGameRole-------------context:" + context);
            Log.i(TAG, "-------------setUserGameRole-------------userName:" + userName);
            Log.i(TAG, "-------------setUserGameRole-------------serviceId:" + gameRoleInfo.getServiceId());
            Log.i(TAG, "-------------setUserGameRole-------------serviceName:" + gameRoleInfo.getServiceName());
            Log.i(TAG, "-------------setUserGameRole-------------roleName:" + gameRoleInfo.getRoleName());
            Log.i(TAG, "-------------setUserGameRole-------------roleId:" + gameRoleInfo.getRoleId());
            Log.i(TAG, "-------------setUserGameRole-------------roleCreateTime:" + gameRoleInfo.getRoleCreateTime());
            Log.i(TAG, "-------------setUserGameRole-------------roleLevel:" + gameRoleInfo.getRoleLevel());
            Log.i(TAG, "-------------setUserGameRole-------------rolePower:" + gameRoleInfo.getRolePower());
            Log.i(TAG, "-------------setUserGameRole-------------SubmitType:" + gameRoleInfo.getSubmitType());
        }

        // Unlike pay, a logged-out state is only logged here; the role data is still forwarded to
        // GameRoleFacade.
        if (!isLogin()) {
            if (DEBUG) {
                Log.e(TAG, "警告：-------------setUserGameRole-------------" + "未处于登录状态，请先登录");
            }
        }

        // userName is passed through unchanged.
        GameRoleFacade.getInstance().setGameRole(context, userName, gameRoleInfo);
    }

    /**
     * 判断是否登录
     *
     * @return 是否登录
     */
    public static boolean isLogin() {
        if (DEBUG) {
            Log.i(TAG, "-------------isLogin-------------");
        }
        // Plain delegation to LoginFacade; login and pay both gate on this value, and each call
        // adds a log line when DEBUG is on.
        return LoginFacade.getInstance().isLoggedIn();
    }

    /**
     * 判断是否初始化完成。
     *
     * @return 是否初始化完成
     */
    public static boolean isAuth() {
        if (DEBUG) {
            Log.i(TAG, "-------------isAuth-------------");
        }
        // Plain delegation to AuthFacade; login and printSDKInfo use it as the gate for work that
        // needs a finished auth.
        return AuthFacade.getInstance().isAuthed();
    }

    /**
     * 注销当前账号。
     */
    public static void logoutAccount() {
        if (DEBUG) {
            Log.i(TAG, "-------------logoutAccount-------------");
            if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                Log.e(TAG, "警告：-------------logoutAccount-------------" + "请在主线程中调用DLSuperSDK.logoutAccount接口");
            }
        }
        // Unlike login and pay, no auth or login check is made before logging out.
        LoginFacade.getInstance().logout();
    }

    /**
     * 注册注销回调
     */
    public static void registerLogoutCallBack(UnifyLogoutCallBack logoutCallBack) {
        if (DEBUG) {
            Log.i(TAG, "-------------registerLogoutCallBack-------------logoutCallBack:" + logoutCallBack);
        }
        // The callback is forwarded as given, including null, to LoginFacade, which owns it from
        // here on.
        LoginFacade.getInstance().registerLogoutCallback(logoutCallBack);
    }

    /**
     * 主Activity onCreate方法中调用
     */
    public static void onCreate(Activity activity) {
        if (DEBUG) {
            Log.i(TAG, "-------------onCreate-------------mActivity:" + activity);
        }
        // Each Activity lifecycle hook below passes its arguments unchanged to the same
        // ActivityLifecycleManager singleton; the only addition is the debug log line.
        ActivityLifecycleManager.getInstance().onCreate(activity);
    }


    /**
     * 主Activity onResume方法中调用
     */
    public static void onResume(Activity activity) {
        if (DEBUG) {
            Log.i(TAG, "-------------onResume-------------mActivity:" + activity);
        }
        ActivityLifecycleManager.getInstance().onResume(activity);
    }

    /**
     * 主Activity onPause方法中调用
     */
    public static void onPause(Activity activity) {
        if (DEBUG) {
            Log.i(TAG, "-------------onPause-------------mActivity:" + activity);
        }
        ActivityLifecycleManager.getInstance().onPause(activity);
    }

    /**
     * 主Activity onStop方法中调用
     */
    public static void onStop(Activity activity) {
        if (DEBUG) {
            Log.i(TAG, "-------------onStop-------------mActivity:" + activity);
        }
        ActivityLifecycleManager.getInstance().onStop(activity);

    }

    /**
     * 主Activity onRestart方法中调用
     */
    public static void onRestart(Activity activity) {
        if (DEBUG) {
            Log.i(TAG, "-------------onRestart-------------mActivity:" + activity);
        }
        ActivityLifecycleManager.getInstance().onRestart(activity);
    }

    /**
     * 主Activity onStart方法中调用
     */
    public static void onStart(Activity activity) {
        if (DEBUG) {
            Log.i(TAG, "-------------onStart-------------mActivity:" + activity);
        }
        ActivityLifecycleManager.getInstance().onStart(activity);
    }


    /**
     * 主Activity onNewIntent方法中调用
     */
    public static void onNewIntent(Activity activity, Intent intent) {
        if (DEBUG) {
            Log.i(TAG, "-------------onNewIntent-------------mActivity:" + activity + "intent:" + intent);
        }
        // The new Intent is handed over as-is; nothing here stores it or changes the activity's
        // own intent.
        ActivityLifecycleManager.getInstance().onNewIntent(activity, intent);
    }

    /**
     * 主Activity onActivityResult方法中调用
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (DEBUG) {
            Log.i(TAG, "-------------onActivityResult-------------mActivity:" + activity);
        }
        ActivityLifecycleManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * 主Activity onDestroy方法中调用
     */
    public static void onDestroy(Activity activity) {
        if (DEBUG) {
            Log.i(TAG, "-------------onDestroy-------------mActivity:" + activity);
        }
        // UnifyActivityCompat is notified before the lifecycle manager, so its teardown runs
        // first.
        UnifyActivityCompat.onDestroy();
        ActivityLifecycleManager.getInstance().onDestroy(activity);
    }

    /**
     * 主Activity onBackPressed方法中调用
     */
    public static void onBackPressed() {
        if (DEBUG) {
            Log.i(TAG, "-------------onBackPressed -------------");
        }
        // Takes no activity, unlike the other lifecycle hooks, and returns nothing, so it cannot
        // report whether the press was handled.
        ActivityLifecycleManager.getInstance().onBackPressed();
    }

    /**
     * 权限请求结果处理
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (DEBUG) {
            Log.i(TAG, "-------------onRequestPermissionsResult-------------mActivity:" + activity);
        }
        // Same order as onDestroy: UnifyActivityCompat first, then the lifecycle manager, both
        // getting the same arguments.
        UnifyActivityCompat.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        ActivityLifecycleManager.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * 退出游戏
     *
     * @param mContext        上下文
     * @param mYDExitCallBack 退出游戏回调
     */
    public static void exit(final Context mContext, final UnifyExitCallBack mYDExitCallBack) {
        if (DEBUG) {
            Log.i(TAG, "-------------exit -------------mContext:" + mContext + "------------mYDExitCallBack:" + mYDExitCallBack);
            if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                Log.e(TAG, "警告：-------------exit-------------" + "请在主线程中调用YDMergeSDK.exit接口");
            }
        }
        // No auth or login check is made; the context and callback go straight to OtherFacade.
        OtherFacade.getInstance().exitGame(mContext, mYDExitCallBack);
    }

    /***********************************反馈信息***********************************/
    /**
     * 获取用户名
     *
     * @return 用户名
     */
    public static String getUserName() {
        if (DEBUG) {
            Log.i(TAG, "-------------getUserName -------------");
        }
        // This is the session name that pay compares with payParams.getUserName() before any order
        // is sent.
        return OtherFacade.getInstance().getUserName();
    }

    /**
     * 获取游戏ID
     *
     * @return 游戏ID
     */
    public static String getGameId() {
        if (DEBUG) {
            Log.i(TAG, "-------------getGameId -------------");
        }
        return OtherFacade.getInstance().getGameId();
    }

    /**
     * 获取token
     *
     * @return token
     */
    public static String getToken() {
        if (DEBUG) {
            Log.i(TAG, "-------------getToken -------------");
        }
        return OtherFacade.getInstance().getToken();
    }


    /**
     * 获取当前渠道
     *
     * @return 当前渠道
     */
    public static String getDeepChannel() {
        if (DEBUG) {
            Log.i(TAG, "-------------getDeepChannel -------------");
        }
        // Read from ChannelConfig and also printed by printSDKInfo after auth.
        return ChannelConfig.getInstance().getDeepChannel();
    }

    /**
     * 获取聚合类型标识
     */
    public static String getNextChannel() {
        if (DEBUG) {
            Log.i(TAG, "-------------getChannelKey -------------");
        }
        // Returns the same key that auth switches on to choose the channel type; the debug log
        // line names it getChannelKey.
        return ChannelConfig.getInstance().getNextChannel();
    }


    /**
     * 获取游戏名称
     *
     * @return 游戏名称
     */
    public static String getGameName() {
        if (DEBUG) {
            Log.i(TAG, "-------------getGameName -------------");
        }
        return ChannelConfig.getInstance().getGameName();
    }

    /**
     * 获取pId
     *
     * @return pId
     */
    public static String getPId() {
        if (DEBUG) {
            Log.i(TAG, "-------------getPId -------------");
        }
        return ChannelConfig.getInstance().getPId();
    }

    /**
     * 获取pKey
     *
     * @return pKey
     */
    public static String getPKey() {
        if (DEBUG) {
            Log.i(TAG, "-------------getPKey -------------");
        }
        return ChannelConfig.getInstance().getPKey();
    }

    /**
     * 获取游戏版本号
     *
     * @return 游戏版本号
     */
    public static String getAppVersion() {
        if (DEBUG) {
            Log.i(TAG, "-------------getAppVersion -------------");
        }
        return ChannelConfig.getInstance().getAppVersion();
    }

    /**
     * 获取屏幕方向
     */
    public static int getScreenType() {
        if (DEBUG) {
            Log.i(TAG, "-------------getScreenType -------------");
        }
        // The int comes from ChannelConfig unchanged; no mapping to Android orientation constants
        // is done here.
        return ChannelConfig.getInstance().getScreenType();
    }

    /**
     * 获取是否全屏
     *
     * @return true表示全屏
     */
    public static boolean getFullScreen() {
        if (DEBUG) {
            Log.i(TAG, "-------------getFullScreen -------------");
        }
        return ChannelConfig.getInstance().getFullScreen();
    }

    /**
     * 获取聚合SDK版本号
     *
     * @return ver
     */
    public static String getSuperSDKVersion() {
        if (DEBUG) {
            Log.i(TAG, "-------------getSuperSDKVersion -------------");
        }
        // The only getter here not backed by a singleton; it returns a constant and does not
        // depend on auth or config.
        return UnifyVersionConstants.SDK_VERSION;
    }


    /**
     * 获取是否支持切换账号
     *
     * @return enable ,true 支持切换账号
     */
    public static boolean getAccountSwitch() {
        if (DEBUG) {
            Log.i(TAG, "-------------getAccountSwitch -------------");
        }
        // printSDKInfo logs this value as whether account switching is supported.
        return ChannelConfig.getInstance().getAccountSwitch();
    }

    /**
     * 获取介绍信息
     */
    public static String getIntroduction() {
        if (DEBUG) {
            Log.i(TAG, "-------------getIntroduction -------------");
        }
        return ChannelConfig.getInstance().getIntroduction();
    }

    /**
     * 获取来源id
     */
    public static String getSourceId() {
        if (DEBUG) {
            Log.i(TAG, "-------------getSourceId -------------");
        }
        return ChannelConfig.getInstance().getSourceId();
    }

    /**
     * 获取其他信息
     */
    public static String getOther() {
        if (DEBUG) {
            Log.i(TAG, "-------------getOther -------------");
        }
        return ChannelConfig.getInstance().getOther();
    }


    /**
     * 在主线程中调用
     */
    public static void runOnMainThread(final Runnable runnable) {
        if (DEBUG) {
            Log.i(TAG, "-------------runOnMainThread -------------");
        }

        // Scheduling is left entirely to ChannelConfig; this wrapper adds only the debug log.
        ChannelConfig.getInstance().runOnMainThread(runnable);
    }

    public static void appAttachBaseContext(Application application, Context context) {
        // initDebugStatus runs first so DEBUG is already set for the log below and for
        // appOnCreate's CrashHandler decision.
        initDebugStatus(application);
        // PUDApi logging is started with both flags false, whatever DEBUG is.
        PUDApi.initLog(application, false, false);


        if (DEBUG) {
            Log.i(TAG, "-------------appAttachBaseContext -------------" +
                    "application:" + application + "-----------context:" + context);
        }

        // ConfigReader gets the base context here; auth's debug branch later calls getConfig on
        // the same singleton, so this step has to come before auth.
        ConfigReader.getInstance().init(context);

        // All service initializers run before attachBaseContext is passed to the lifecycle
        // manager, which is the last step here.
        AuthFacade.getInstance().initService();
        LoginFacade.getInstance().initService();
        PayFacade.getInstance().initService();
        GameRoleFacade.getInstance().initService();
        ActivityLifecycleManager.getInstance().init();
        OtherFacade.getInstance().initService();

        ActivityLifecycleManager.getInstance().attachBaseContext(application, context);

    }

    /**
     * Application onCreate
     */
    public static void appOnCreate(Application application) {
        if (DEBUG) {
            Log.i(TAG, "-------------appOnCreate -------------" + "mApplication:" + application);
        }
        // CrashHandler is installed only in release mode, so when DEBUG is on a crash reaches
        // whatever handler was there before.
        if (!DEBUG) {
            CrashHandler.getInstance().init(application.getApplicationContext());
        }
        // Hook setup uses the base context, while the crash handler above uses the application
        // context.
        PUDApi.initHook(application.getBaseContext());
        ActivityLifecycleManager.getInstance().onAppCreate(application);

        // The guard makes a repeated appOnCreate call initialize EncryptConfig only once.
        if (!EncryptConfig.isInitialized()) {
            EncryptConfig.initConfig(application);
        }
    }

    /**
     * Application onConfigurationChanged
     */
    public static void onConfigurationChanged(Application application, Configuration configuration) {
        if (DEBUG) {
            Log.i(TAG, "-------------onConfigurationChanged -------------" + "mApplication:" + application + "----------mConfiguration:" + configuration);
        }

        ActivityLifecycleManager.getInstance().onConfigurationChanged(application, configuration);
    }

    /**
     * 判断当前聚合类型是否使用V2聚合地址
     */
    public static boolean isV2JHUrl() {
        // Nine of the eleven types auth can assign return true. CONFIG_TYPE_YLJH, set for "ylwl",
        // and CONFIG_TYPE_ZZYD, set for "zzydgame", return false, as does any other value. After
        // auth with "xzgame" the result is true; with "ylwl" it is false. Any exception in the
        // checks also yields false.
        try {
            if (ChannelState.channelType == UnifySuperConstants.CONFIG_TYPE_XZJH) {
                return true;
            }
            if (ChannelState.channelType == UnifySuperConstants.CONFIG_TYPE_116JH) {
                return true;
            }
            if (ChannelState.channelType == UnifySuperConstants.CONFIG_TYPE_TMJH) {
                return true;
            }
            if (ChannelState.channelType == UnifySuperConstants.CONFIG_TYPE_QQ) {
                return true;
            }
            if (ChannelState.channelType == UnifySuperConstants.CONFIG_TYPE_HXOS) {
                return true;
            }
            if (ChannelState.channelType == UnifySuperConstants.CONFIG_TYPE_HXJH) {
                return true;
            }
            if (ChannelState.channelType == UnifySuperConstants.CONFIG_TYPE_QP) {
                return true;
            }
            if (ChannelState.channelType == UnifySuperConstants.CONFIG_TYPE_DLJH) {
                return true;
            }
            if (ChannelState.channelType == UnifySuperConstants.CONFIG_TYPE_624) {
                return true;
            }
            return false;

        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Only CONFIG_TYPE_HXOS, set for "HXGameOS", and CONFIG_TYPE_QP, set for "QPSDK", return true.
     * Both are also true in isV2JHUrl, so a true result here implies a true result there, while
     * "xzgame" gives true there but false here.
     */
    public static boolean isV2JHState() {
        try {

            if (ChannelState.channelType == UnifySuperConstants.CONFIG_TYPE_HXOS) {
                return true;
            }

            if (ChannelState.channelType == UnifySuperConstants.CONFIG_TYPE_QP) {
                return true;
            }

            return false;

        } catch (Exception e) {
            return false;
        }

    }

}
