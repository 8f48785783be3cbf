/*
 * OnlyPlatform is the game-facing entry point: a lazily created singleton that runs SDK start-up
 * and forwards most other calls to plugin singletons on the main thread. Start-up goes through an
 * optional privacy dialog and an optional permission pre-dialog and request, then onlySdkInit
 * registers listeners on OnlySDK and starts its launch task. Those listeners turn SDK result codes
 * into OnlyInitListener callbacks. State shared across calls includes isIniting as the init guard,
 * payData for pay-success tracking, and mAuthResult and mCallback for replaying a cached login
 * after hotReboot. Because of this, init must run before login, pay and product queries can report
 * anything back to the game.
 */
package com.zallazo.sdk.platform;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.zallazo.sdk.AdvertiseEntity;
import com.zallazo.sdk.IComputer;
import com.zallazo.sdk.OnlyPriceListener;
import com.zallazo.sdk.OnlySDK;
import com.zallazo.sdk.PayParams;
import com.zallazo.sdk.ProductQueryResult;
import com.zallazo.sdk.SDKTools;
import com.zallazo.sdk.StatData;
import com.zallazo.sdk.UserExtraData;
import com.zallazo.sdk.analytics.ODAgent;
import com.zallazo.sdk.base.IOnlySDKHtListener;
import com.zallazo.sdk.base.IOnlySDKListener;
import com.zallazo.sdk.log.Log;
import com.zallazo.sdk.online.OnlineTimeReport;
import com.zallazo.sdk.plugin.OaidSDKCore;
import com.zallazo.sdk.plugin.OnlyAdLog;
import com.zallazo.sdk.plugin.OnlyAdTrack;
import com.zallazo.sdk.plugin.OnlyAdvertise;
import com.zallazo.sdk.plugin.OnlyComputer;
import com.zallazo.sdk.plugin.OnlyCustomerService;
import com.zallazo.sdk.plugin.OnlyGdr;
import com.zallazo.sdk.plugin.OnlyPay;
import com.zallazo.sdk.plugin.OnlyPush;
import com.zallazo.sdk.plugin.OnlyReview;
import com.zallazo.sdk.plugin.OnlySubscription;
import com.zallazo.sdk.plugin.OnlyUser;
import com.zallazo.sdk.plugin.OnlyXSDKCustom;
import com.zallazo.sdk.utils.NotificationManagerUtils;
import com.zallazo.sdk.utils.PermissionDialogUtil;
import com.zallazo.sdk.utils.PermissionRequestFactory;
import com.zallazo.sdk.utils.PrivacyDialogUtil;
import com.zallazo.sdk.utils.XGUtils;
import com.zallazo.sdk.verify.OToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlyPlatform {
    /**
     * Created on the first getInstance call and returned unchanged by every later call.
     */
    private static OnlyPlatform instance;

    /**
     * Set to true by onSwitchAccount(String) and to false by onLoginResult(String). onAuthResult
     * reads it to send the token either to the game's onSwitchAccount or to its onLoginResult.
     */
    private boolean isSwitchAccount = false;
    /**
     * Set to true at the start of init. Cleared only by result code 1, result code 2, or an
     * exception while starting the launch task.
     */
    private boolean isIniting = false;

    /**
     * 是否已经申请过权限了
     */
    private boolean isPermissionRequest = false;

    // 处于暂停状态时调用登录会被推迟
    public boolean isOnPause = false;

    /**
     * Set when login is called while isOnPause is true and the login is skipped. Cleared whenever
     * login goes ahead.
     */
    public boolean isGameLoginPause = false;

    /**
     * Set only by hotReboot. Cleared by logout, by switchAccount, and after login has replayed the
     * cached token once.
     */
    boolean isHotReboot = false;
    /**
     * Last successful non-switch login token, stored in onAuthResult. Set to null by logout and
     * switchAccount so it cannot be replayed afterwards.
     */
    private OToken mAuthResult;

    /**
     * Params from the most recent pay call; a new pay overwrites them. Result code 10 reads them
     * to report the payment to OnlyAdTrack, even if that result belongs to an earlier order.
     */
    private PayParams payData;
    /**
     * Game callback captured at the last successful login. login uses it together with mAuthResult
     * to replay the result after a hot reboot.
     */
    private OnlyInitListener mCallback;
    
    // H5游戏地址
    private String h5gameUrl;

    /**
     * Private so the only instance is the one made by getInstance.
     */
    private OnlyPlatform() {

    }
    
    /**
     * 获取H5游戏地址
     * @return H5游戏地址
     */
    public String getH5gameUrl() {
        return h5gameUrl;
    }
    
    /**
     * 设置H5游戏地址
     * @param h5gameUrl H5游戏地址
     */
    public void setH5gameUrl(String h5gameUrl) {
        this.h5gameUrl = h5gameUrl;
    }

    /**
     * 获取单例
     * @return
     */
    public static OnlyPlatform getInstance() {
        // Lazy creation on first use. The same object then carries all of the class's state for
        // the life of the process.
        if (instance == null)
            instance = new OnlyPlatform();
        return instance;
    }

    /**
     * 获取隐私政策及协议链接地址
     * @return 包含协议(protocol)和隐私政策(privacy)链接的Map对象
     */
    public Map<String, String> getProtocolLinks() {
        // Passing null makes the overload fall back to the context held by OnlySDK.
        return getProtocolLinks(null);
    }
    
    /**
     * 获取隐私政策及协议链接地址（带Context参数）
     * @param context 可选的Context参数
     * @return 包含协议(protocol)和隐私政策(privacy)链接的Map对象
     */
    public Map<String, String> getProtocolLinks(Context context) {
        // The returned map is never null. It stays empty when no context or no server URL is
        // available, so callers must check for the keys.
        Map<String, String> links = new HashMap<>();

        // 优先使用传入的Context参数，如果没有则使用SDK内部的Context
        Context targetContext = (context != null) ? context : OnlySDK.getInstance().getContext();
        // Without a context the channel meta-data cannot be read, so the method stops here.
        if (targetContext == null) {
            return links;
        }

        // 直接获取SDK内部的服务器URL
        String baseUrl = OnlySDK.getInstance().getOnlyServerURL();

        // An empty or null server URL yields an empty map rather than links with a missing host.
        if (TextUtils.isEmpty(baseUrl)) {
            return links;
        }

        // 获取渠道号
        int channel = XGUtils.getMateDataInt(targetContext, "begindChannelId");
        // The channel number comes from the "begindChannelId" meta-data int. For a base URL B and
        // channel 7, this gives B + "/policy/c/7/", and then protocol.html and privacy.html are
        // appended.
        String protocolUrlPt = baseUrl + "/policy/c/" + channel + "/";
        // 构建各种链接
        links.put("protocol", protocolUrlPt + "protocol.html");
        links.put("privacy", protocolUrlPt + "privacy.html");

        return links;
    }

    /**
     * Same as the three-argument init with no bind-account listener, so onBindAccount events are
     * dropped.
     */
    public void init(final Activity context, final OnlyInitListener callback) {
        init(context, callback, null);
    }

    /**
     * Chain of steps: optional privacy dialog, then showPermissionDialog, then possibly
     * applyPermission, then onlySdkInit. Each step hands on the same activity and listeners.
     */
    public void init(final Activity context, final OnlyInitListener callback, final OnlyInitHTListener onlyInitHTListener) {
        // Repeated init calls are dropped while isIniting is true. It is cleared when the SDK
        // reports code 1 or 2, or when starting the launch fails, so init can start again after those.
        if (isIniting) {
            return;
        }
        isIniting = true;
        Log.d("OnlySDK", "init 初始化中!");

        // Read from manifest meta-data, defaulting to false. Only the dialog's onConfirm continues
        // the chain here; no other outcome is handled.
        final boolean isShowPrivacyDialog = SDKTools.getMateDataBoolean(context, "isShowPrivacyDialog", false);
        if (isShowPrivacyDialog) {
            PrivacyDialogUtil.getInstance().showPrivacyDialog(context, new PrivacyDialogUtil.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    showPermissionDialog(context, callback, onlyInitHTListener);
                }
            });
        } else {
            showPermissionDialog(context, callback, onlyInitHTListener);
        }

    }

    /**
     * Decides whether the permission pre-dialog appears before init. Every branch ends in
     * onlySdkInit, either directly or through applyPermission.
     */
    private void showPermissionDialog(final Activity context, final OnlyInitListener callback, final OnlyInitHTListener onlyInitHTListener){
        final boolean isShowPermissionDialog = SDKTools.getMateDataBoolean(context, "isShowPermissionDialog", false);
        if (isShowPermissionDialog) {
            // This stored flag makes the pre-dialog appear at most once, because a later init that
            // reads it as true goes straight to onlySdkInit.
            final boolean isSend = XGUtils.getBoolean(context, "ONLY_READ_PHONE_PERMISSIONS", false);
            if (!isSend) {
                // Written before the dialog is shown, so the dialog is not shown again even if the
                // user never answers it.
                XGUtils.putBoolean(context, "ONLY_READ_PHONE_PERMISSIONS", true);
                Log.d("OnlySDK", "弹出隐私弹框!");
                PermissionDialogUtil.getInstance().showPermissionDialog(context, new PermissionDialogUtil.OnConfirmPermissionListener() {
                    @Override
                    public void onConfirm() {
                        // Accepting leads to the real runtime permission request. Refusing skips
                        // it, but init still continues.
                        applyPermission(context, callback, onlyInitHTListener);
                    }

                    @Override
                    public void onRefuse() {
                        onlySdkInit(context, callback, onlyInitHTListener);
                    }
                });
            }else{
                onlySdkInit(context, callback, onlyInitHTListener);
            }
        }else{
            onlySdkInit(context, callback, onlyInitHTListener);
        }
    }
    /**
     * 申请权限
     * @param callback
     */
    private void applyPermission(final Activity context, final OnlyInitListener callback, final OnlyInitHTListener onlyInitHTListener){
        // Request code 100002 identifies this request to PermissionRequestFactory. The two
        // permissions are listed at the end of the call.
        PermissionRequestFactory.getInstance().requestPermission(context, 100002, new PermissionRequestFactory.IRequestResultListener() {
            @Override
            public void onSuccess(int requestCode) {
                if(!isPermissionRequest){
                    isPermissionRequest = true;
                    Log.d("OnlySDK", "read phone permission request success");
                    onlySdkInit(context, callback, onlyInitHTListener);
                }
            }

            @Override
            public void onFailed() {
                if(!isPermissionRequest){
                    isPermissionRequest = true;
                    Log.d("OnlySDK", "read phone request failed");
                    onlySdkInit(context, callback, onlyInitHTListener);
                }
            }
        }, "android.permission.READ_PHONE_STATE",
                "android.permission.WRITE_EXTERNAL_STORAGE");

        //5秒钟之后执行，如果用户还没有处理权限请求则继续初始化
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The no-argument Handler posts to the looper of the thread that called
                // applyPermission. runOnUiThread then makes sure the check and init run on the
                // activity's UI thread.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Skipped if success or failure already started init. Otherwise the timer
                        // starts it, so init is not blocked by an unanswered permission prompt.
                        if(!isPermissionRequest){
                            Log.d("OnlySDK", "延迟5秒执行，如果用户还没同意权限请求，则继续初始化!");
                            onlySdkInit(context, callback, onlyInitHTListener);
                            isPermissionRequest = true;
                        }
                    }
                });
            }
        }, 5000);
    }

    /**
     * Registers the SDK and HT listeners and then starts the launch task. Every listener method
     * reports to the same game callback. A null callback means nothing is registered and the
     * launch task is not started.
     */
    private void onlySdkInit(final Activity context, final OnlyInitListener callback, final OnlyInitHTListener onlyInitHTListener){
        if (callback == null) {
            Log.d("OnlySDK", "OnlyInitListener must be not null.");
            return;
        }
        try {
            // The listener set here replaces any earlier one on OnlySDK. A second successful init
            // therefore routes results to the newer callback.
            OnlySDK.getInstance().setSDKListener(new IOnlySDKListener() {

                @Override
                public void onResult(final int code, final String msg) {
                    Log.d("OnlySDK", "onResult.code:" + code + ";msg:" + msg);
                    // Result codes are delivered on the main thread, so game callbacks never run
                    // on the SDK's worker threads.
                    OnlySDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Code 1 is init success, 2 is init failure, 5 is login failure, and
                            // 10, 11, 33, 34 and 35 are pay outcomes. Every other code is passed
                            // unchanged to callback.onResult.
                            switch (code) {
                                case 1:
                                    //初始化成功,允许登录
                                    isIniting = false;

                                    // The notification permission check only runs once the push
                                    // plugin reports it is initialised.
                                    if(OnlyPush.getInstance().isPluginInited() && context != null) {
                                        android.util.Log.e("OnlySDK", "进入通知授权");
                                        NotificationManagerUtils.checkAndRequest(context);
                                    }

                                    callback.onInitResult(1, msg);
                                    break;

                                case 2:
                                    isIniting = false;
                                    callback.onInitResult(2, msg);
                                    break;

                                case 5:
                                    //登录失败
                                    callback.onLoginResult(5, new OToken("login failed", "未知"));
                                    break;

                                //支付事件统一在此回调
                                case 10:
                                    //自定义打点类埋点充值事件回调
                                    try {
                                        // Kept in its own try block, so a null payData only loses
                                        // this log line and does not affect the tracking below.
                                        Log.e("OnlySDK",payData.toString());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        // Reports the success with the params from the last pay
                                        // call. If pay was never called, payData is null and only
                                        // an error is logged.
                                        if (payData != null){
                                            OnlyAdTrack.getInstance().pay(payData);
                                        }else {
                                            Log.e("OnlySDK"," pay success ,payData null");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // The game still gets onPayResult(10) when tracking fails,
                                    // because both tracking steps catch their own exceptions.
                                    callback.onPayResult(10, msg);
                                    break;

                                case 11:
                                    //支付失败
                                    callback.onPayResult(11, msg);
                                    break;

                                case 33:
                                    //已取消
                                    callback.onPayResult(33, msg);
                                    break;

                                case 34:
                                    //正在处理中
                                    callback.onPayResult(34, msg);
                                    break;

                                case 35:
                                    //订单已发货
                                    callback.onPayResult(35, msg);
                                    break;

                                default:
                                    // For example, a code 3 from the SDK reaches the game as
                                    // onResult(3, msg).
                                    callback.onResult(code, msg);
                                    break;
                            }
                        }
                    });
                }

                @Override
                public void onLogout() {
                    // Posted to the main thread like onResult. The cached login token is not
                    // cleared here; only logout() and switchAccount() clear it.
                    OnlySDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLogout();
                        }
                    });
                }

                @Override
                public void onSwitchAccount() {
                    // A switch-account start is reported to the game as a logout. The new
                    // account's token arrives later through onAuthResult.
                    OnlySDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLogout();
                        }
                    });
                }

                @Override
                public void onLoginResult(String msg) {
                    Log.e("OnlySDK", "SDK 登录成功,不用做处理，在onAuthResult中处理登录成功, 参数如下:");
                    Log.d("OnlySDK", msg);
                    // Only records the mode. The token itself is delivered to the game in
                    // onAuthResult.
                    isSwitchAccount = false;
                }

                @Override
                public void onSwitchAccount(String msg) {
                    Log.d("OnlySDK", "SDK 切换帐号并登录成功,不用做处理，在onAuthResult中处理登录成功, 参数如下:");
                    Log.d("OnlySDK", msg);
                    // Marks that the next onAuthResult belongs to a switched account and should go
                    // to callback.onSwitchAccount.
                    isSwitchAccount = true;
                }

                @Override
                public void onAuthResult(final OToken authResult) {
                    // The routing below runs on the main thread. The ad-info fallback after it
                    // runs right away on the calling thread.
                    OnlySDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isSwitchAccount) {
                                //切换帐号成功，将切换帐号的结果传给游戏
                                if (authResult.isSuc()) {
                                    // The interceptor sees the token before the game does. A
                                    // failed switch only logs an error and sends the game nothing.
                                    OnlySDK.getInstance().getLoginInterceptorProxy().beforeCallSwitchAccount2Cp(authResult);
                                    callback.onSwitchAccount(authResult);
                                    OnlineTimeReport.getInstance().startReport();
                                } else {
                                    Log.e("OnlySDK", "switch account auth failed.");
                                }
                            } else {
                                //游戏登录结果
                                if (!authResult.isSuc()) {
                                    // A failed login is reported as code 5 and is not cached, so
                                    // it can never be replayed by hotReboot.
                                    OnlySDK.getInstance().getLoginInterceptorProxy().beforeCallLoginResult2Cp(5, authResult);
                                    callback.onLoginResult(5, authResult);
                                    return;
                                }

                                // Cached so that login() after hotReboot can hand the same token
                                // to the same callback without calling the user plugin.
                                mAuthResult = authResult;
                                mCallback = callback;
                                //回调游戏前经过登录拦截器
                                OnlySDK.getInstance().getLoginInterceptorProxy().beforeCallLoginResult2Cp(4, authResult);
                                callback.onLoginResult(4, authResult);
                                // Online time reporting starts after each successful login or
                                // switch that is reported to the game.
                                OnlineTimeReport.getInstance().startReport();
                            }
                        }
                    });

                    //如果之前没有上报过广告信息，则在这里补一次
                    try{
                        // Runs after every auth result, success or not, whenever the OAID ad info
                        // has not yet been submitted. Failures are only logged.
                        if (!OaidSDKCore.isSubmitAdInfo) {
                            ODAgent.getInstance().submitAdInfoOaid();
                        }
                    }catch (Exception ex){
                        Log.e("OnlySDK", ex.toString());
                    }
                }

                @Override
                public void onRealNameCallBack(final int code, final int age, final String msg) {
                    // The payload has the form {"age":age,"msg":msg}. For example, code 0 with age
                    // 20 reaches the game as onResult(27, {"age":20,...}), and any non-zero code
                    // is sent as 28. Unlike onResult, this is not posted to the main thread.
                    JSONObject payload = new JSONObject();
                    try {
                        payload.put("age", age);
                        payload.put("msg", msg);

                        if (code == 0){
                            callback.onResult(27, payload.toString());
                        }else {
                            callback.onResult(28, payload.toString());
                        }
                    } catch (Exception e) {
                        Log.e("OnlySDK", "onRealNameCallBack error: " + e.toString());
                    }
                }

                @Override
                public void onProductQueryResult(List<ProductQueryResult> result) {
                    // A null list is dropped with a log line. An empty list is still forwarded to
                    // the game.
                    if(result == null) {
                        Log.e("OnlySDK", "product query result with null. ");
                        return;
                    }
                    Log.e("OnlySDK", "product query result:" + result.size());
                    callback.onProductQueryResult(result);
                }

                // 获取广告结果码
                @Override
                public void onAdResult(final int code, final String msg) {
                    Log.e("OnlySDK", "onAdResult.code:" + code + ";msg:" + msg);
                    // Forwarded on the calling thread, not posted to the main thread.
                    callback.onAdResult(code, msg);
                }
            });

            OnlySDK.getInstance().setHTSdkListener(new IOnlySDKHtListener() {
                @Override
                public void onBindAccount(final String openID, final String type) {

                    // Bind-account events are only forwarded when init was given an HT listener;
                    // otherwise they are ignored.
                    if (onlyInitHTListener != null){
                        Log.e("OnlySDK", "海拓." + "openId:" + openID + ";type:" + type);
                        onlyInitHTListener.onBindAccount(openID, type);

                    }
                }
            });
            // The listeners are registered before the launch task starts, so results from it reach
            // the callbacks above.
            OnlySDK.getInstance().runAppLaunchTask(context);
        } catch (Exception e) {
            // Clearing the guard lets the game call init again after it receives code 2.
            isIniting = false;
            callback.onInitResult(2, e.getMessage());
            Log.e("OnlySDK", "init failed.", e);
            e.printStackTrace();
        }
    }


    /**
     * 登录官方patform接口,绑定角色
     * @param context
     */
    public void login(final Activity context) {
        Log.d("OnlySDK", "OnlyPlatform login");
        // A null customData selects the plugin's plain login() in the two-argument overload.
        login(context, null);
    }

    /**
     * @param customData 用于自定义子渠道登录功能：用户选中的子渠道id。不需要时传“”或null
     */
    public void login(final Activity context, final String customData) {

        // While paused, the login request is not queued. Only isGameLoginPause records that it was
        // asked for.
        if (isOnPause){
            isGameLoginPause = true;
            return;
        }else {
            isGameLoginPause = false;
        }

        // Set before posting so the user plugin sees this activity when the runnable runs.
        OnlySDK.getInstance().setContext(context);
        
        OnlySDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The cached token is replayed only when all four conditions hold. The replay
                // clears isHotReboot, so the following login goes to the user plugin again.
                if (mAuthResult != null && mCallback != null && mAuthResult.isSuc() && isHotReboot) {
                    mCallback.onLoginResult(4, mAuthResult);
                    isHotReboot = false;

                } else {
                    // Both null and "" select the no-argument login. Any other value is treated as
                    // the chosen sub-channel id.
                    if (TextUtils.isEmpty(customData)){
                        OnlyUser.getInstance().login();
                    }else {
                        OnlyUser.getInstance().login(customData);
                    }

                }
            }
        });
    }

    /**SDK
     * 扫码登录
     * @param listener 扫码结果回调监听器
     */
    public void authByScanQrCode(IComputer.Listener listener) {
        OnlySDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                OnlyComputer.getInstance().authByScanQrCode(listener);
            }
        });
    }

    /**
     * 登出接口
     */
    public void logout() {
        Log.d("OnlySDK", "OnlyPlatform logout");

        // Cleared right away, not inside the runnable, so a hotReboot before the runnable runs
        // cannot replay this account.
        mAuthResult = null;
        isHotReboot = false;

        OnlySDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Each plugin is logged out only if it supports "logout". Unsupported plugins are
                // skipped with no callback.
                if (OnlyUser.getInstance().isSupport("logout")) {
                    OnlyUser.getInstance().logout();
                }
                if (OnlyCustomerService.getInstance().isSupport("logout")) {
                    OnlyCustomerService.getInstance().logout();
                }
            }
        });
    }

    public void hotReboot(){
        // Does nothing by itself. It only changes the next login call to replay the cached token,
        // if one exists.
        isHotReboot = true;
    }

    /**
     * 切换帐号接口
     */
    public void switchAccount() {
        Log.d("OnlySDK", "OnlyPlatform switchAccount");

        // Same reset as logout, so the old account's token cannot be replayed after switching.
        mAuthResult = null;
        isHotReboot = false;

        OnlySDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                OnlyUser.getInstance().switchLogin();
            }
        });
    }

    /**
     * 打开账号中心
     */
    public void showAccountCenter() {
        OnlySDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Like the other isSupport-guarded forwards below, an unsupported feature is
                // skipped without any callback to the game.
                if (OnlyUser.getInstance().isSupport("showAccountCenter")) {
                    OnlyUser.getInstance().showAccountCenter();
                }
            }
        });

    }

    /**
     * 打开应用商店评论
     */
    @Deprecated
    public void openStoreReview() {
        OnlySDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Each OnlyReview forward checks support under a key equal to its own method name.
                if (OnlyReview.getInstance().isSupport("openStoreReview")) {
                    OnlyReview.getInstance().openStoreReview();
                }
            }
        });
    }

    /**
     * 打开fb Fans社区
     */
    @Deprecated
    public void openFacebookFans() {
        OnlySDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (OnlyReview.getInstance().isSupport("openFacebookFans")) {
                    OnlyReview.getInstance().openFacebookFans();
                }
            }
        });

    }

    /**
     * 打开fb主页
     */
    @Deprecated
    public void openFacebookPage() {
        OnlySDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (OnlyReview.getInstance().isSupport("openFacebookPage")) {
                    OnlyReview.getInstance().openFacebookPage();
                }
            }
        });
    }

    /**
     * 分享到facebook
     */
    @Deprecated
    public void openFacebookShare() {
        OnlySDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (OnlyReview.getInstance().isSupport("openFacebookShare")) {
                    OnlyReview.getInstance().openFacebookShare();
                }
            }
        });
    }

    /**
     * 打开客服中心
     */
    public void openCustomerService(final UserExtraData data) {
        OnlySDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The extra data is passed to the customer service plugin only when it supports
                // "openCustomerService".
                if (OnlyCustomerService.getInstance().isSupport("openCustomerService")) {
                    OnlyCustomerService.getInstance().openCustomerService(data);
                }
            }
        });
    }

    /**
     * 提交data数据
     */
    @Deprecated
    public void submitExtraData(final UserExtraData data) {
        Log.d("OnlySDK", "OnlyPlatform submitExtraData");

        OnlySDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Unlike most forwards, this one has no isSupport check and always calls the user
                // plugin.
                OnlyUser.getInstance().submitExtraData(data);
            }
        });
    }

    /**
     * 提交data数据
     */
    public void stat(final StatData data) {
        Log.d("OnlySDK", "OnlyPlatform stat");
        OnlySDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Always forwarded to the user plugin, without a support check.
                OnlyUser.getInstance().stat(data);
            }
        });
    }

    public void exitSDK(final OnlyExitListener callback) {

        OnlySDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // If the plugin supports exit, it handles the flow and this callback is not used
                // here. Otherwise the game is told to exit directly, unless callback is null.
                if (OnlyUser.getInstance().isSupport("exit")) {
                    OnlyUser.getInstance().exit();
                } else {
                    if (callback != null) callback.onGameExit();
                }
            }
        });
    }

    public void pay(final Activity activity, final PayParams data) {
        Log.d("OnlySDK", "OnlyPlatform pay");
        // Stored before the order is created so that result code 10 can report these params.
        // createOrder runs on the calling thread, before the plugin pay call is posted.
        payData = data;
        OnlySDK.getInstance().setContext(activity);
        OnlyAdLog.getInstance().createOrder(payData);
        OnlySDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                OnlyPay.getInstance().pay(data);
            }
        });
    }

    /**
     * 跟踪打开支付查询
     * @param productName
     * @param productId
     * @param price
     * @param orderID
     * @param isPayed
     */
    @Deprecated
    public void openTrackPay(String productName, String productId, int price, String orderID, boolean isPayed){
        // Only logs its arguments; nothing is forwarded.
        Log.d("OnlySDK", "OnlyPlatform openTrackPay");
        Log.d("OnlySDK", "openTrackPay params -> productName:"+productName+"; productId:" + productId + "; price:" + price + "; orderID:" + orderID + "; isPayed:" + isPayed);
    }

    /**
     * 跟踪打开支付查询
     * @param productName
     * @param productId
     * @param price
     * @param orderID
     * @param isPayed
     */
    public void trackVoucher(String productName, String productId, int price, String orderID, boolean isPayed){
        // A null value, or the text "null" in any case and with surrounding spaces ignored,
        // becomes "". For example, " NULL " turns into an empty product name.
        productName = (productName == null || "null".equalsIgnoreCase(productName.trim())) ? "" : productName;
        productId = (productId == null || "null".equalsIgnoreCase(productId.trim())) ? "" : productId;
        orderID = (orderID == null || "null".equalsIgnoreCase(orderID.trim())) ? "" : orderID;

        // A negative price is only logged. It is still sent to OnlyAdLog and to the track event
        // unchanged.
        if (price < 0) {
            Log.w("OnlySDK", "trackVoucher price is negative: " + price);
        }

        Log.d("OnlySDK", "OnlyPlatform trackVoucher");
        Log.d("OnlySDK", "trackVoucher params -> productName:"+productName+"; productId:" + productId + "; price:" + price + "; orderID:" + orderID + "; isPayed:" + isPayed);
        // Copies that the Runnable can capture, since the parameters were reassigned above and are
        // no longer effectively final.
        String finalProductName = productName;
        String finalProductId = productId;
        String finalOrderID = orderID;
        OnlySDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the main thread, so it may run after the track event below has been
                // queued.
                OnlyAdLog.getInstance().pay(finalProductName, finalProductId, price, finalOrderID, isPayed);
            }
        });

        //壳内自动点击上报
        try {
            // Built from the normalised strings, so the event never carries a literal "null" for
            // these fields.
            JSONObject properties = new JSONObject();
            properties.put("order_id", orderID);
            properties.put("product_name", productName);
            properties.put("product_id", productId);
            properties.put("price", price);

            // Goes through setTrackEvent, so it is also posted to the main thread and any failure
            // there is only logged.
            OnlyPlatform.getInstance().setTrackEvent("voucher_payment_success", properties);
        }catch (JSONException e){
            Log.e("OnlySDK","点击上报异常",e);
        }

    }



    /**
     * 查询商品
     */
    public void queryProducts(final Activity activity) {
        // Results do not come back from this call. They arrive through onProductQueryResult on the
        // listener registered in onlySdkInit.
        OnlySDK.getInstance().setContext(activity);
        OnlySDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                OnlyUser.getInstance().queryProducts();
            }
        });
    }

    /**
     * 弹出分享弹框
     */
    public void showShare(final Activity activity) {
        OnlySDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (OnlyReview.getInstance().isSupport("showShare")) {
                    OnlyReview.getInstance().showShare(activity);
                }
            }
        });
    }

    public void getPrice(final Activity activity, final OnlyPriceListener listener) {
        OnlySDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (OnlyReview.getInstance().isSupport("getPrice")) {
                    OnlyReview.getInstance().getPrice(activity, listener);
                }
            }
        });
    }

    /**
     * 修改语言
     *
     * @param activity
     * @param languageCode
     */
    public void switchLanguage(final Activity activity, final String languageCode) {
        OnlySDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (OnlyReview.getInstance().isSupport("switchLanguage")) {
                    OnlyReview.getInstance().switchLanguage(activity, languageCode);
                }
            }
        });
    }

    /**
     * 打开ME界面
     *
     * @param activity
     */
    public void showFacebookHome(final Activity activity) {
        OnlySDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (OnlyReview.getInstance().isSupport("showFacebookHome")) {
                    OnlyReview.getInstance().showFacebookHome(activity);
                }
            }
        });
    }

    /**
     * Google InApp  Review 应用内评论
     * @param activity
     */
    public void showInAppReview(final Activity activity) {
        OnlySDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (OnlyReview.getInstance().isSupport("showInAppReview")) {
                    OnlyReview.getInstance().showInAppReview(activity);
                }
            }
        });
    }

    /**
     * 开启热更
     * @param activity
     */
    public void startHome(final Activity activity) {
        OnlySDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (OnlyReview.getInstance().isSupport("startHome")) {
                    OnlyReview.getInstance().startHome(activity);
                }
            }
        });
    }

    /**
     * 广告视频接口
     */
    public void showVideoAd(final AdvertiseEntity oAdvertiseEntity) {
        OnlySDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The support key is "loadVideo", not the name of this method.
                if (OnlyAdvertise.getInstance().isSupport("loadVideo")) {
                    OnlyAdvertise.getInstance().loadVideo(oAdvertiseEntity);
                }
            }
        });
    }

    /**
     * 自定义拓展SDK
     */
    public void openCenter() {
        OnlySDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The OnlyXSDKCustom forwards have no isSupport check and always call the plugin.
                OnlyXSDKCustom.getInstance().openCenter();
            }
        });
    }

    public void userAgreement() {
        OnlySDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                OnlyXSDKCustom.getInstance().userAgreement();
            }
        });
    }

    public void privacyPolicy() {
        OnlySDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                OnlyXSDKCustom.getInstance().privacyPolicy();
            }
        });
    }

    public void officialAccount() {
        OnlySDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                OnlyXSDKCustom.getInstance().officialAccount();
            }
        });
    }

    public void openSurvey(final String formKey, final String extra, final UserExtraData data) {
        OnlySDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The form key, extra text and user data are passed unchanged to the custom plugin
                // on the main thread.
                OnlyXSDKCustom.getInstance().openSurvey(formKey, extra, data);
            }
        });
    }

    public void canPush(final boolean isCanPush, final UserExtraData data,
                        final OnlyPushConsentListener listener) {
        OnlySDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The consent choice and its listener go straight to the plugin; this class adds
                // no callback of its own.
                OnlyXSDKCustom.getInstance().canPush(isCanPush, data, listener);
            }
        });
    }

    public void getSurveyForms(final String extra, final UserExtraData data,
                               final OnlySurveyListener listener) {
        OnlySDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Results come back only through the given listener, which is handed on unchanged.
                OnlyXSDKCustom.getInstance().getSurveyForms(extra, data, listener);
            }
        });
    }

    public void getWelfareInfo(final String extra, final UserExtraData data,
                               final OnlyRequestListener listener) {
        OnlySDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Same pattern as getSurveyForms: posted to the main thread, with the listener
                // passed unchanged.
                OnlyXSDKCustom.getInstance().getWelfareInfo(extra, data, listener);
            }
        });
    }

    /**
     *
     * @param eventName 事件名称
     * @param properties 事件属性
     */
    public void setTrackEvent(String eventName, JSONObject properties) {
        // Events are posted to the main thread, so they are sent after the caller returns.
        OnlySDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Catching Throwable keeps a failure in OnlyGdr from escaping the main-thread
                    // runnable; it is only logged.
                    OnlyGdr.trackEvent(eventName, properties);
                } catch (Throwable t) {
                    Log.e("OnlySDK", "setTrackEvent error:" + t);
                }
            }
        });
    }

    /**
     *
     * @param productId 商品id
     * @param listener
     */
    public void getSubscriptionState(final String productId, final OnlySubscriptionListener listener) {
        OnlySDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The subscription state comes back only through the listener; the plugin is
                // called without a support check.
                OnlySubscription.getInstance().getSubscriptionState(productId, listener);
            }
        });
    }

}
