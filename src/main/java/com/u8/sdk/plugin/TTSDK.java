/*
 * Bridges the U8 game framework to the OnlyPlatform channel SDK through one lazily created
 * instance. Game calls such as initSDK, login, pay, upRoleData and noticeSDK become platform
 * calls. Platform results come back through the one listener registered in init, which stores the
 * login data and reports each outcome to U8SDK.callbackResult as a numbered CallbackResult. init
 * must finish before the platform can log in. A login made earlier starts init, and the success
 * callback then logs in. initSDK also stores the activity that pay and the exit dialog use.
 */
package com.u8.sdk.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.widget.Toast;

import com.zallazo.sdk.OnlySDK;
import com.zallazo.sdk.PayParams;
import com.zallazo.sdk.ProductQueryResult;
import com.zallazo.sdk.UserExtraData;
import com.zallazo.sdk.platform.OnlyExitListener;
import com.zallazo.sdk.platform.OnlyInitListener;
import com.zallazo.sdk.platform.OnlyPlatform;
import com.zallazo.sdk.utils.ToastCompat;
import com.zallazo.sdk.verify.OToken;
import com.u8.sdk.CallbackResult;
import com.u8.sdk.ComponentFactory;
import com.u8.sdk.IActivityListener;
import com.u8.sdk.SDKConfigData;
import com.u8.sdk.U8SDK;
import com.u8.sdk.utils.CrashHandlers;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TTSDK {

    /**
     * Progress stages in declaration order. isInited and isLogined compare ordinals, so reordering
     * these constants changes what those checks return.
     */
    enum SDKState{
        StateDefault,
        StateIniting,
        StateInited,
        StateLogin,
        StateLogined
    }

    /**
     * Set to StateIniting by init, to StateInited or StateLogin by the init callback, to
     * StateLogined on login success, and back to StateInited on logout.
     */
    private SDKState state = SDKState.StateDefault;

    /**
     * parseSDKParams sets appid to a fixed value, and nothing in this class reads it afterwards.
     */
    @SuppressWarnings("unused")
    private int appid;
    @SuppressWarnings("unused")
    private int channel;
    /**
     * token, userId and channel_openid are filled only by the login-success callback, so they stay
     * null until the first successful login.
     */
    private String token;
    private String userId;
    private String channel_openid;


   

    /**
     * The shared instance. It is created on the first getInstance call and reused for every later
     * call.
     */
    private static TTSDK instance;

    private boolean loginAfterInit = false;

    /**
     * At most one progress dialog exists at a time; hideWaitDialog sets this back to null so a
     * later show can build a new one.
     */
    private ProgressDialog loadingDialog = null;
    /**
     * Assigned only in initSDK. pay and the exit dialog both use it, so initSDK must run before
     * either of them.
     */
    private Activity mainActivity = null;

    private TTSDK(){

    }

    /**
     * Copies a U8 order into the platform's PayParams. The channel open id is null until a login
     * succeeds.
     */
    private PayParams decodePayParams(com.u8.sdk.PayParams u8Payparams){
        PayParams onlyPayParams = new PayParams();
        String channelOpenId = getChannelOpenid();//渠道用户id
        String payname = u8Payparams.getParternerProductName();//商品名称
        // The price is multiplied by 100 and turned into a decimal string, which is parsed back
        // with Integer.parseInt below; an integral price of 6 becomes "600" and then 600. If
        // parsing throws, pay catches the exception.
        String price = String.valueOf(u8Payparams.getPrice()*100);//价格乘以100
        String orderID = u8Payparams.getCpOrderId(); //订单号
        String serverID = u8Payparams.getServerId(); //服务器id
        String severname=u8Payparams.getServerName();//服务器名字
        String roleID = u8Payparams.getRoleId();  //角色id
        String roleName = u8Payparams.getRoleName();  //角色名字
        String extension = u8Payparams.getExtension();  //透传参数
        int coinNum = u8Payparams.getCoinNum();
        // A fixed ratio of 10 is sent with every order, whatever the U8 order carries.
        int ratio = 10;

        int roleLevel=u8Payparams.getRoleLevel();
        String vip = u8Payparams.getVip();
        //支付回调地址
        String CallbackUrl = u8Payparams.getCallbackUrl();
        ComponentFactory.getInstance().getPayConfigData();
        String productId = u8Payparams.getParternerProductId();

        int payType = u8Payparams.getPayType();



        // Log自己的信息
        System.out.println(channelOpenId);
        System.out.println(payname);
        System.out.println(productId);
        System.out.println(price);
        System.out.println(orderID);
        System.out.println(serverID);
        System.out.println(severname);
        System.out.println(roleID);
        System.out.println(roleName);
        System.out.println(roleLevel);
        System.out.println(payType);
        System.out.println(CallbackUrl);


        // 组装支付参数
        onlyPayParams.setBuyNum(1);
        onlyPayParams.setCoinNum(coinNum);
        onlyPayParams.setExtension(extension);
        onlyPayParams.setPrice(Integer.parseInt(price));
        onlyPayParams.setRatio(ratio);
        onlyPayParams.setProductId(productId);
        onlyPayParams.setProductName(payname);
        onlyPayParams.setProductDesc(payname);

        onlyPayParams.setRoleId(roleID);

        onlyPayParams.setRoleLevel(roleLevel);
        onlyPayParams.setRoleName(roleName);
        onlyPayParams.setServerId(serverID);
        onlyPayParams.setServerName(severname);
        onlyPayParams.setVip(vip);
        onlyPayParams.setPayNotifyUrl(CallbackUrl);
        onlyPayParams.setOrderID(orderID);
        onlyPayParams.setPayType(payType);
        System.out.println("U8z支付参数："+onlyPayParams.toString());

        return onlyPayParams;
    }

    /**
     * Lazy creation: the first call builds the instance and every later call returns the same
     * object.
     */
    public static TTSDK getInstance(){
        if(instance == null){
            instance = new TTSDK();
        }
        return instance;
    }

    /**
     * isLogin records that a login was requested and is never set back to false, so every later
     * successful init also starts a platform login. isInit becomes true only on init success.
     */
    private boolean isLogin=false;
    private boolean isInit = false;
    /**
     * If init has not succeeded yet, this starts init instead. The init success callback sees
     * isLogin and performs the deferred login, setting state to StateLogin. This direct path sets
     * U8SDK.isLogging but does not change state.
     */
    public void login(Activity activity){
        Log.i("U8SDK","开始调用sdk登录函数");

        isLogin=true;
        if(isInit){
            Log.i("U8SDK","开始调用sdk登录函数1");
            U8SDK.getInstance().isLogging=true;
            OnlyPlatform.getInstance().login(activity);
        }else {
            init(activity);
        }
       
    }

    /**
     * The check compares ordinals, so StateInited, StateLogin and StateLogined all count as
     * initialised.
     */
    public boolean isInited(){
        return state.ordinal() >= SDKState.StateInited.ordinal();
    }

    /**
     * Only StateLogined passes; StateLogin has ordinal 3, which is below 4, so a login still in
     * progress returns false.
     */
    public boolean isLogined(){
        return state.ordinal() >= SDKState.StateLogined.ordinal();
    }


    @SuppressWarnings("unused")
    private void showWaitDialog(Activity context){
        if(loadingDialog != null){
            return;
        }
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setIndeterminate(true);
        loadingDialog.setCancelable(true);
        loadingDialog.setMessage("正在初始化，请稍后...");
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                state = SDKState.StateDefault;
            }
        });
        loadingDialog.show();
    }

    /**
     * Safe to call when no dialog exists, because of the null guard.
     */
    private void hideWaitDialog(Activity context){
        if(loadingDialog == null){
            return;
        }

        loadingDialog.dismiss();

        loadingDialog = null;
    }

    public String getUserId(){
        return userId;
    }

    public String getToken(){
        return token;
    }

    public String getChannelOpenid(){
        return channel_openid;
    }

    public int getChannel(){
        return channel;
    }

    /**
     * The config data is ignored; appid and channel get fixed values on every call.
     */
    private void parseSDKParams(SDKConfigData sdkConfigData){
        appid = 1000;
        channel = 1;
    }

    public void login(Activity context, SDKConfigData sdkConfigData) {
        parseSDKParams(sdkConfigData);
        login(context);
    }

    /**
     * Stores the activity for pay and exit before init runs, so a call to pay or exit made before
     * this sees a null mainActivity.
     */
    public void initSDK(Activity activity, SDKConfigData sdkConfigData) {
        parseSDKParams(sdkConfigData);
        mainActivity = activity;

        init(mainActivity);

    }

    /**
     * The context argument is not used; the platform receives mainActivity. An exception from
     * decoding or paying is only printed, so the game gets no pay callback in that case.
     */
    public void pay(Activity context, com.u8.sdk.PayParams payParams) {
        try{
            PayParams onlyPayParams = decodePayParams(payParams);

            OnlyPlatform.getInstance().pay(mainActivity, onlyPayParams);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * The last role data that upRoleData submitted; showCustomer reads it and does nothing while
     * it is null.
     */
    private UserExtraData roleSDKUserData = null;

    /**
     * Copies only server id, server name, role id, role name and level from the stored role data
     * into a new object for the customer-service call.
     */
    public void showCustomer() {//显示客服
        Log.i("U8SDK","开始调用sdk服务函数1");
        if(roleSDKUserData != null) {
            Log.i("U8SDK","开始调用sdk服务函数1");
            UserExtraData data = new UserExtraData();
            data.setServerID(roleSDKUserData.getServerID());
            data.setServerName(roleSDKUserData.getServerName());
            data.setRoleID(roleSDKUserData.getRoleID());
            data.setRoleName(roleSDKUserData.getRoleName());
            data.setRoleLevel(roleSDKUserData.getRoleLevel());
            Log.i("U8SDK","开始调用sdk服务函数1"+data.toString());
            OnlyPlatform.getInstance().openCustomerService(data);
        }

    }

    /**
     * Returns defaultValue for null, blank or unparseable text after trimming: " 12 " gives 12,
     * while "abc" or "99999999999" (beyond int range) give the default.
     */
    private static int safeParseInt(String value, int defaultValue){
        if(value == null){
            return defaultValue;
        }
        try{
            String trimmed = value.trim();
            if(trimmed.length() == 0){
                return defaultValue;
            }
            return Integer.parseInt(trimmed);
        }catch (Exception e){
            return defaultValue;
        }
    }

    /**
     * Same rules as safeParseInt but for long, so a millisecond timestamp string fits without
     * overflow.
     */
    private static long safeParseLong(String value, long defaultValue){
        if(value == null){
            return defaultValue;
        }
        try{
            String trimmed = value.trim();
            if(trimmed.length() == 0){
                return defaultValue;
            }
            return Long.parseLong(trimmed);
        }catch (Exception e){
            return defaultValue;
        }
    }

    /**
     * Expects a JSON object string from the game. A malformed string raises JSONException, which
     * is logged as a warning, and nothing is submitted.
     */
    public void upRoleData(String roleData) {
        try {
            JSONObject dataObject = new JSONObject(roleData);
            Log.d("u8sdk", "游戏层数据上报upRoleData start, raw=\n" + dataObject.toString(2));

            int eventType = dataObject.optInt("eventType", 0);

            String roleId = dataObject.optString("roleId", "");
            String roleName = dataObject.optString("roleName", "");
            String roleLevel = dataObject.optString("roleLevel", "0");
            String serverId = dataObject.optString("serverId", "0");
            String serverName = dataObject.optString("serverName", "");
            String roleVip = dataObject.optString("roleVip", "0");
            String coinNum = dataObject.optString("coinNum", "0");
            String partyId = dataObject.optString("partyid", "");
            String partyName = dataObject.optString("partyname", "");
            // Incoming times are in milliseconds and are divided by 1000 to give whole seconds, so
            // 1700000000123 becomes 1700000000. Missing or unparseable values give 0.
            long curTimeMs = safeParseLong(dataObject.optString("curRoleTime", "0"), 0L);
            long curTime = curTimeMs / 1000;
            long createTimeMs = safeParseLong(dataObject.optString("createTime", "0"), 0L);
            long createTime = createTimeMs / 1000;
            // When the key exists, optInt reads it, and optInt also coerces numeric strings. When
            // the key is absent the fallback parses "0", so power is 0.
            int power = dataObject.has("power")
                    ? dataObject.optInt("power", 0)
                    : safeParseInt(dataObject.optString("power", "0"), 0);

            UserExtraData extraData = new UserExtraData();
            extraData.setMoneyNum(safeParseInt(coinNum, 0));
            extraData.setRoleID(roleId);
            extraData.setRoleName(roleName);
            extraData.setRoleLevel(roleLevel);
            extraData.setServerID(safeParseInt(serverId, 0));
            extraData.setServerName(serverName);
            extraData.setVip(roleVip);
            // Defaults to the seconds value of createTime; the create-role branch below overwrites
            // it with the current role time.
            extraData.setRoleCreateTime(createTime);
            extraData.setPartyID(partyId);
            extraData.setPartyName(partyName);
            extraData.setPower(""+power);

            // Maps the game's eventType to the platform data type: 1 to 2 (create), 2 to 3, 3 to
            // 5, 4 to 4 (level up). Event types 5, 6 and 7 and any other value return early, so
            // they are neither submitted nor stored.
            int OnlyDataType;
            if (eventType == 1) {
                OnlyDataType = 2;
                extraData.setDataType(OnlyDataType);//角色创建上传
                extraData.setRoleCreateTime(curTime);
                Log.d("u8sdk", "role event TYPE_CREATE_ROLE, curTime=" + curTime);

            } else if (eventType == 2) {
                OnlyDataType = 3;
                extraData.setDataType(OnlyDataType);
            } else if (eventType == 3) {
                OnlyDataType = 5;
                extraData.setDataType(OnlyDataType);
            } else if (eventType == 4) {
                OnlyDataType = 4;
                extraData.setDataType(OnlyDataType);//角色升级上传
                extraData.setRoleLevelUpTime(curTime);
                Log.d("u8sdk", "role event TYPE_LEVEL_UP, levelUpTime=" + curTime);
               
            } else if (eventType == 5) {

                Log.d("u8sdk", "role event TYPE_COIN_CHANGE ignored");
                return;
            } else if (eventType == 6) {
                // The data type is set, but the return below ends the method first, so a server
                // selection is not submitted.
                OnlyDataType = 1;
                extraData.setDataType(OnlyDataType);//角色选区

                Log.d("u8sdk", "role event TYPE_SELECT_SERVER ignored");
                return;
            } else if (eventType == 7) {
                Log.d("u8sdk", "role event TYPE_RECHARGE ignored");
                return;
            } else {
                Log.w("u8sdk", "role event unknown, eventType=" + eventType);
                return;
            }
            // Only submitted events reach this line, so showCustomer uses the role from the most
            // recent submitted event.
            roleSDKUserData = extraData;
            OnlyPlatform.getInstance().submitExtraData(extraData);
        } catch (JSONException e) {
            Log.w("u8sdk", "role report failed", e);
        }
    }



    /**
     * The platform decides whether to call onGameExit. The dialog it shows is built on
     * mainActivity, so initSDK must have run.
     */
    public void exit() {
        OnlyPlatform.getInstance().exitSDK(new OnlyExitListener() {
            @Override
            public void onGameExit() {
                AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                builder.setTitle("退出确认");
                builder.setMessage("主公，现在还早，要不要再玩一会？");
                builder.setCancelable(true);
                // This button has an empty handler, so pressing it only closes the dialog and the
                // game keeps running.
                builder.setPositiveButton("好吧", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {                    }
                });
                //点击，一会再玩,退出
                builder.setNeutralButton("一会再玩", new DialogInterface.OnClickListener() {
                    // Finishes the activity and then ends the process with System.exit(0), so no
                    // lifecycle code runs after this.
                    public void onClick(DialogInterface dialog, int id) {
                        mainActivity.finish();
                        System.exit(0);
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * Only asks the platform to log out; state and the game callback change later in the
     * listener's onLogout.
     */
    public void loginOut() {//退出登录
        Log.i("U8SDK","开始调用sdk登出函数1");


        OnlyPlatform.getInstance().logout();
    }

    /**
     * Expects JSON with a string field "funName" and an object field "data". If either field is
     * missing, getString or getJSONObject throws and the catch prints the error, so even "restart"
     * needs a "data" object.
     */
    public void noticeSDK(String data) {
       
        Log.i("U8SDK","开始调用sdk noticeSDK函数"+data);
        try {
            JSONObject dataObject = new JSONObject(data);
            String funName = dataObject.getString("funName");
            JSONObject noticedata = dataObject.getJSONObject("data");
            // Only "restart" is handled, and it triggers the platform hot reboot; any other name
            // is ignored without a log.
            switch (funName) {


                case "restart":
                    Log.i("U8SDK","开始调用sdk noticeSDK函数restart");
                    OnlyPlatform.getInstance().hotReboot();

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Registers the lifecycle bridge and then starts platform init. Calling it again replaces the
     * activity callback and starts a new platform init with a fresh listener.
     */
    public void init(final Activity context) {
        state= SDKState.StateIniting;

        Log.i("U8SDK","初始化");

        // Forwards the host activity's lifecycle, activity results and permission results to
        // OnlySDK.
        U8SDK.getInstance().setActivityCallback(new IActivityListener() {
            @Override
            public void onResume() {
                OnlySDK.getInstance().onResume();
            }
            @Override
            public void onPause() {
                OnlySDK.getInstance().onPause();
            }
            @Override
            public void onNewIntent(Intent intent) {
                OnlySDK.getInstance().onNewIntent(intent);
            }
            @Override
            public void onStop() {
                OnlySDK.getInstance().onStop();
            }
            @Override
            public void onDestroy() {
                OnlySDK.getInstance().onDestroy();
            }
            @Override
            public void onRestart() {
                OnlySDK.getInstance().onRestart();
            }
            @Override
            public void onStart() {
                OnlySDK.getInstance().onStart();
            }
            // Left empty, so a back press does nothing here.
            @Override
            public void onBackPressed() {

            }
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                super.onConfigurationChanged(newConfig);
            }
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                OnlySDK.getInstance().onActivityResult(requestCode, resultCode,data);
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
                OnlySDK.getInstance().onRequestPermissionResult(requestCode,permissions,grantResults);
            }
            // A key event routes to exit(), which hands control to the platform exit flow and
            // possibly the quit dialog.
            @Override
            public void dispatchKeyEvent() {
                exit();
            }
        });


        // The listener created here receives every init, login, pay, logout and verification
        // result for the session, and it captures this call's context for its toasts.
        OnlyPlatform.getInstance().init(context, new OnlyInitListener() {
            @Override
            public void onInitResult(int code, String msg) {
                Log.d("OnlySDK", "init result.code:" + code + ";msg:" + msg);
                switch (code) {
                    // Code 2 is reported as failure; state stays StateIniting and isInit stays
                    // false, so a later login call runs init again.
                    case 2:
                        //初始化失败
                        ToastCompat.makeText(context, "初始化失败", Toast.LENGTH_LONG).show();

                        Log.d("U8SDK","初始化失败");
                        System.out.println("初始化失败");
                        U8SDK.getInstance().callbackResult(new CallbackResult(1, "初始化失败","", "",""));
                        break;
                    // Code 1 is reported as success. State and isInit are set before the game
                    // callback, so a login called from inside that callback takes the direct path.
                    case 1:
                        //初始化成功
                        ToastCompat.makeText(context, "初始化成功", Toast.LENGTH_LONG).show();
                        Log.d("U8SDK","初始化成功");
                        state=SDKState.StateInited;
                        System.out.println("初始化成功");
                        isInit=true;
                        U8SDK.getInstance().callbackResult(new CallbackResult(2,"初始化成功","","",""));
                        // Performs a login that was requested before init finished.
                        if(isLogin){//在初始化后执行登录
                            state =SDKState.StateLogin;
                            OnlyPlatform.getInstance().login(context);
                        }

                        break;
                }
            }

            @Override
            public void onAdResult(int code, String msg) {
            }

            @Override
            public void onLoginResult(int code, OToken token) {
                switch (code) {
                    // Code 4 is login success. The user id, token and channel id are stored first,
                    // so getUserId, getToken and getChannelOpenid return them by the time the
                    // game's callback runs.
                    case 4:
                        //登录成功
                        state = SDKState.StateLogined;
                        System.out.println("登录成功");

                        Log.d("OnlySDK", "登录成功返回参数：" + token.toString());
                        userId = String.valueOf(token.getUserID());//UserId
                        Log.d("OnlySDK", "登录成功返回参数userId：" + userId );
                        TTSDK.this.token = token.getToken();
                        // The log shows only whether a token exists, never its value.
                        Log.d("OnlySDK", "登录成功返回参数token：" + (TTSDK.this.token != null ? "***" : "null"));
                        channel_openid = String.valueOf( token.getChannelId());
                        Log.d("OnlySDK", "登录成功返回参数channel_openid："+channel_openid);

                        JSONObject data = new JSONObject();

                        // Tags later crash reports with this user id.
                        CrashHandlers.getInstance().setSDKUID(userId);
                        try {
                            data.put("userId",userId);
                            data.put("token",TTSDK.this.token);
                            data.put("channelId",channel_openid);
                            String loginResultStr = data.toString();
                            Log.d("OnlySDK", "执行回调1111" );
                            // The callback carries userId and token in their own fields and again
                            // inside the JSON string. If building the JSON throws, no login
                            // callback is sent.
                            U8SDK.getInstance().callbackResult(new CallbackResult(4,"登录成功", userId, TTSDK.this.token,loginResultStr));
                        } catch (JSONException e) {
                            e.printStackTrace();
                           
                        }



                        break;

                    // Code 5 is login failure; state is left unchanged.
                    case 5:
                        //登录失败
                        ToastCompat.makeText(context, "登录失败", Toast.LENGTH_LONG).show();
                        Log.d("OnlySDK", "执行登录失败回调1111");
                        U8SDK.getInstance().callbackResult(new CallbackResult(5,"登录失败", "", "",""));

                        break;
                }
            }

            @Override
            public void onProductQueryResult(List<ProductQueryResult> list) {

            }
            @Override
            public void onPayResult(int code, String msg) {
                Log.d("OnlySDK", "pay result. code:" + code + ";msg:" + msg);
                // Code 10 reports success (6). Codes 11, 33 (cancel) and 34 (unknown error) all
                // report code 7 with the failure message, so the game cannot tell a cancel apart.
                // Other codes send no callback.
                switch (code) {
                    case 11:
                        ToastCompat.makeText(context, "支付失败", Toast.LENGTH_LONG).show();
                        U8SDK.getInstance().callbackResult(new CallbackResult(7,"支付失败", "", "",""));
                        break;
                    case 10:
                        ToastCompat.makeText(context, "支付成功", Toast.LENGTH_LONG).show();
                        U8SDK.getInstance().callbackResult(new CallbackResult(6,"支付成功", "", "",""));
                        break;
                    case 33:
                        ToastCompat.makeText(context, "支付取消", Toast.LENGTH_LONG).show();
                        U8SDK.getInstance().callbackResult(new CallbackResult(7,"支付失败", "", "",""));
                        break;
                    case 34:
                        ToastCompat.makeText(context, "未知错误", Toast.LENGTH_LONG).show();
                        U8SDK.getInstance().callbackResult(new CallbackResult(7,"支付失败", "", "",""));
                        break;

                }
            }

            @Override
            public void onSwitchAccount(OToken token) {
                Log.i("U8SDK","登出回调1");
                U8SDK.getInstance().callbackResult(new CallbackResult(8, "登出成功","","",""));
            }

            @Override
            public void onLogout() {
                Log.i("U8SDK","登出回调2");
                // Returns the state to initialised so isLogined turns false; the stored user id
                // and token stay until the next login overwrites them.
                state = SDKState.StateInited;
                U8SDK.getInstance().callbackResult(new CallbackResult(8, "登出成功","","",""));
            }

            @Override
            public void onResult(int code, String msg) {
                Log.i("U8SDK实名认证结果",msg);
                // The verification message is passed unchanged in the last CallbackResult field
                // under code 15.
                U8SDK.getInstance().callbackResult(new CallbackResult(15, "实名认证结果","","",msg));
            }
        });


    }

}
